/*
 * Shows a chat screen. initView checks the network, reads the "userId" and "chatType" extras,
 * builds both parties' profiles in chatInit and sets the title. It then adds an EaseChatFragment
 * to R.id.frameLayout, wired to the chatHelp callback. chatHelp puts both profiles on outgoing
 * messages, asks for permissions before voice, camera and gallery actions, opens the customer info
 * screen, and supplies profiles for display. chatInit must run before the fragment exists, because
 * chatHelp reads currentUser, toPic and toNick.
 */
package cn.com.quanelix.chatmanager.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.PermissionHandler;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.TextUtil;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.ui.activity.CustomInfoActivity;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatPrimaryMenu;

/**
 * when it need change Chat Ui,please edit this activity.
 * 你需要更改聊天的 UI 时，请编辑此 Activity.
 */
public class ChatUI extends cn.com.quanelix.base.BaseActivity {	
	/**
	 * Stays null when the "userId" extra is empty, because no fragment is created then.
	 */
	private EaseChatFragment chatFragment;
	/**
	 * Taken from the "chatType" extra with a default of 1. getUser supplies profiles only when it
	 * is 1.
	 */
	private int chatType;
	/**
	 * The local account's profile; its username is "shop" followed by the stored shop id.
	 */
	private EaseUser currentUser;
	/**
	 * The peer's profile. Its username is the nickname extra, not toChatId.
	 */
	private EaseUser toUser;
	private String toChatId;
	private String toPic, toNick;

	@Override
	public int getContentViewId() {
		return R.layout.activity_chat;
	}

	@Override
	public void initView() {
		// With no network the screen closes at once. The return stops the remaining setup from
		// running on a finishing activity.
		if (TextUtil.isNetworkConnected(this)==false){
			showTvToast(R.string.error_net);
			finish();
			return;
		}

		// getArgument
		toChatId = getIntent().getStringExtra("userId");
		chatType = getIntent().getIntExtra("chatType", 1);
		// Must run before showTitle so that toNick is already set for the title.
		chatInit();

		showBack(true,0);
		// Falls back to the raw chat id when no nickname extra was passed.
		showTitle(true, TextUtils.isEmpty(toNick) ? toChatId : toNick);

		// An empty chat id leaves the screen with only its title bar.
		if (!TextUtils.isEmpty(toChatId)){
			chatFragment = new EaseChatFragment();
			chatFragment.setChatHelp(chatHelp);
			Bundle bundle = new Bundle();
			bundle.putString("userId", toChatId);
			bundle.putInt("chatType", chatType);
			chatFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.frameLayout,chatFragment).commit();
		}
	}


	/**
	 * 初始化会话
	 */
	private void chatInit(){
		currentUser = new EaseUser("shop"+((UserBean) SPUtils.getObject(context, SPUtils.user)).getShopId());
		currentUser.setAvatar("http://img.example/"+((UserBean) SPUtils.getObject(context, SPUtils.user)).getHeadImg());
		currentUser.setNickname(((UserBean) SPUtils.getObject(context, SPUtils.user)).getName());

		toNick = getIntent().getStringExtra("MESSAGE_ATTR_TO_NICK");
		toPic = getIntent().getStringExtra("MESSAGE_ATTR_TO_PIC");
		// getUser returns toUser for every username other than the local one, so this username is
		// never compared.
		toUser = new EaseUser(toNick);
		toUser.setAvatar(toPic);
		toUser.setNickname(toNick);
	}

	/**
	 *  about chat operation like: user icon click / voice record
	 */
	private EaseChatFragment.ChatHelp chatHelp = new EaseChatFragment.ChatHelp() {
		// Each message carries both parties' avatar and nickname under four keys. The "TO" keys
		// match the intent extras that chatInit reads.
		@Override
		public void setMessageAttr(EMMessage message) {
			// 附加双方的头像和昵称
			message.setAttribute("MESSAGE_ATTR_FORM_PIC", currentUser.getAvatar());
			message.setAttribute("MESSAGE_ATTR_FORM_NICK",currentUser.getNickname());
			message.setAttribute("MESSAGE_ATTR_TO_PIC",toPic);
			message.setAttribute("MESSAGE_ATTR_TO_NICK",toNick);
		}

		@Override
		public void onAvatarClick(String username) {

		}

		@Override
		public void voiceClick(final EaseChatPrimaryMenu primaryMenu) {
			// Recording starts only once RECORD_AUDIO is granted. On never-ask it shows a toast
			// and returns true.
			requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionHandler() {
				@Override
				public void onGranted() {
					primaryMenu.voiceClick();
				}

				@Override
				public boolean onNeverAsk() {
					showTvToast("\u5728\u8bbe\u7f6e-\u5e94\u7528\u7a0b\u5e8f \u5f00\u542f\u9ea6\u514b\u98ce\u6743\u9650\uff0c\u4ee5\u4fdd\u8bc1\u529f\u80fd\u7684\u6b63\u5e38\u4f7f\u7528");
					return true;
				}
			});
		}

		@Override
		public void selectPicFromCamera(final EaseChatFragment fm) {
			// Needs both CAMERA and WRITE_EXTERNAL_STORAGE. Denied and never-ask show the same
			// toast.
			requestPermission(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
					new PermissionHandler() {
						@Override
						public void onGranted() {
							fm.selectPicFromCamera();
						}

						@Override
						public void onDenied() {
							// Keeps the base denial handling before adding the toast.
							super.onDenied();
							showTvToast("\u5728\u8bbe\u7f6e-\u5e94\u7528\u7a0b\u5e8f \u5f00\u542f\u76f8\u673a\u6743\u9650\uff0c\u4ee5\u4fdd\u8bc1\u529f\u80fd\u7684\u6b63\u5e38\u4f7f\u7528");
						}

						@Override
						public boolean onNeverAsk() {
							showTvToast("\u5728\u8bbe\u7f6e-\u5e94\u7528\u7a0b\u5e8f \u5f00\u542f\u76f8\u673a\u6743\u9650\uff0c\u4ee5\u4fdd\u8bc1\u529f\u80fd\u7684\u6b63\u5e38\u4f7f\u7528");
							return true;
						}
					});
		}

		@Override
		public void selectPicFromLocal(final EaseChatFragment fm) {
			requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHandler() {
				@Override
				public void onGranted() {
					fm.selectPicFromLocal();
				}

				@Override
				public void onDenied() {
					super.onDenied();
					showTvToast("\u5728\u8bbe\u7f6e-\u5e94\u7528\u7a0b\u5e8f \u5f00\u542f\u5b58\u50a8\u6743\u9650\uff0c\u4ee5\u4fdd\u8bc1\u529f\u80fd\u7684\u6b63\u5e38\u4f7f\u7528");
				}

				@Override
				public boolean onNeverAsk() {
					showTvToast("\u5728\u8bbe\u7f6e-\u5e94\u7528\u7a0b\u5e8f \u5f00\u542f\u5b58\u50a8\u6743\u9650\uff0c\u4ee5\u4fdd\u8bc1\u529f\u80fd\u7684\u6b63\u5e38\u4f7f\u7528");
					return true;
				}
			});
		}

		@Override
		public void caseClick() {
			// For toChatId "car42" the extra is "42". Because of the ^ anchor, only a leading
			// "car" is removed, and an id without it passes unchanged.
			Intent intent = new Intent(ChatUI.this,CustomInfoActivity.class);
			// CustomInfoActivity reads the raw user id under "userId"; the chat id is "car" + user id.
			intent.putExtra("userId",toChatId.replaceFirst("^car", ""));
			startActivity(intent);
		}

		@Override
		public boolean onBubbleClick(EMMessage message) {
			// Shows attribute "3" as a toast, or null when the message lacks it, and returns
			// false.
			String couId = message.getStringAttribute("3",null);
			showTvToast(couId);


			return false;
		}

		@Override
		public EaseUser getUser(String username) {
			// When chatType is 1, the local username maps to currentUser and any other name maps
			// to toUser. For any other chatType every lookup returns null.
			return 1 == chatType ? (username.equals(currentUser.getUsername()) ? currentUser : toUser ) : null;
		}
	}	;
}

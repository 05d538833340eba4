package cn.com.quanelix.bean;

/**
 * Answer of the register call: only ret and reson are read.
 */
public class RegsiterBean extends BaseEntity {
}

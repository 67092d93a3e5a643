/*
 * Wraps one mutable String, reachable through the public field or the accessors. toString returns
 * the value itself, so it is null when unset.
 */
package net.garrobex;

/**
 * 用于存储字符串的内容
 */
public class StringHolder {
	public String value;

	// 输入字符串
	public StringHolder(String value) {
		this.value = value;
	}

	// 获取字符串的值
	public String getValue() {
		return value;
	}

	// 设置字符串的值
	public void setValue(String value) {
		this.value = value;
	}

	// 返回字符串的值
	@Override
	public String toString() {
		return value;
	}
}

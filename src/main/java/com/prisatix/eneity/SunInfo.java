package com.prisatix.eneity;

/**
 * A shared entry, as showrecord.ashx returns it.
 */
public class SunInfo {
	private String nickname;
	private String content;

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}
}

/*
 * Only wraps the nested subtype below and declares no members of its own.
 */
package com.normetia.polwork.entity;

/**
 * 福彩资助群众名单（fczizhuqzmd）的命名空间；名单行与本村资金名单行同为 create_time、uname、price。
 */
public class ForPeople {

	public static class FPfucaiSzqz extends MyFundBencunPeople {
	}
}

/*
 * Holds a list of borrow groups, each a value and name string pair, under a data object next to an
 * info string.
 */
package com.solroria.app.bean;

import java.io.Serializable;
import java.util.List;

public class BorrowGroupBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * info : 请求成功 data : {"borrow_group":[{"value":"","name":"全部"},{"value":"1","name":"秒还标"},{"value":"2","name":"新手标"},{"value":"5","name":"\u2606推荐标\u2606"},{"value":"5,11","name":"专区标"},{"value":"6,2","name":"体验标"},{"value":"7,13","name":"理财计划"},{"value":"8,13","name":"预约理财计划"},{"value":"9","name":"积分标"},{"value":"12","name":"智融宝系列"}]}
	 */

	public String info;
	/**
	 * borrow_group : [{"value":"","name":"全部"},{"value":"1","name":"秒还标"},{"value":"2","name":"新手标"},{"value":"5","name":"\u2606推荐标\u2606"},{"value":"5,11","name":"专区标"},{"value":"6,2","name":"体验标"},{"value":"7,13","name":"理财计划"},{"value":"8,13","name":"预约理财计划"},{"value":"9","name":"积分标"},{"value":"12","name":"智融宝系列"}]
	 */

	public data data;

	/**
	 * Static nested class named in lower case; ConfigData refers to its inner borrow_group type by
	 * this path.
	 */
	public static class data implements Serializable {
		/**
		 * value :  name : 全部
		 */

		public List<borrow_group> borrow_group;

		public static class borrow_group implements Serializable {
			/**
			 * The sample response shows value can be empty or hold several comma-separated
			 * numbers, so it is kept as a raw String.
			 */
			public String value;
			public String name;
		}
	}

}

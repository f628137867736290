/*
 * Static lookup table of category names, kept inside a nested holder class.
 */
package com.privatra.entity;

//常量
public class Constant {
	public static class ConValue {
		//类别名，按category_id-1取
		public static final String[] CategoryList = {"玄幻奇幻", "武侠仙侠", "都市言情", "历史军事",
				"科幻灵异", "网游竞技", "女生频道", "其他"};
	}
}

/*
 * Holds a static export/import file extension and an ad-free product string.
 */
package com.raldera.tweakstudy1;

public class Functions {

	public static final String exportImportFileExtention = "xls";
	public static String PRODUCT_AD_FREE = "com.raldera.tweakstudy.adfree";

	}

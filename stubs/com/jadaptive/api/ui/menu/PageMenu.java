/* Stand-in for the host platform: places a page or object in the host's menu. */
package com.jadaptive.api.ui.menu;

public @interface PageMenu {
	String parent();
	String icon();
	int weight();
	String withPermission() default "";
	String path() default "";
	String bundle() default "";
	String i18n() default "";
}

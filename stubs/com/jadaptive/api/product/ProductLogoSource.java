/* Stand-in for the host platform: where a product's logo is served from. */
package com.jadaptive.api.product;

public interface ProductLogoSource {

	default String getLogoResource() {
		return "/app/content/images/" + getClass().getSimpleName() + ".png";
	}
}

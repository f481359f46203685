/* Stand-in for the host platform: a product a plug-in makes of the host. */
package com.jadaptive.api.product;

import org.pf4j.ExtensionPoint;

public interface Product extends ExtensionPoint {
	String getName();
	String getProductCode();
	String getProductLogo();
	ProductService.ProductId getProductId();
}

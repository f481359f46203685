/* Stand-in for the host platform: the products it knows. */
package com.jadaptive.api.product;

public interface ProductService {

	enum ProductId {
		JAD_VPN_ONPREM
	}
}

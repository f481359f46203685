/*
 * Plugin extension that registers the on-premises VPN product with its name, code and identifier.
 * Its logo comes from the resource that ProductLogoSource supplies.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.product.Product;
import com.jadaptive.api.product.ProductLogoSource;
import com.jadaptive.api.product.ProductService;

import org.pf4j.Extension;

@Extension
public class MivaRexVPNOnPrem implements Product, ProductLogoSource {

	@Override
	public String getName() {
		return "Jadaptive VPN";
	}

	@Override
	public String getProductCode() {
		return "JADVPN";
	}
	
	@Override
	public String getProductLogo() {
		return getLogoResource();
	}
	
	@Override
	public ProductService.ProductId getProductId() {
		return ProductService.ProductId.JAD_VPN_ONPREM;
	}

}

// Part of the cloud server stand-in: the products (dash cams) the cloud knows and the account each is
// bound to: a user's product list, serial → product id, user count of a product, bind and unbind.
package cloudstub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cloudstub.CloudServer.Resp;

public class ProductRoutes {

	/** One product, with the fields of the app's ProductInfoReturn, and the account it is bound to. */
	public static class Product {
		public int id;
		public int version = 1;
		public String description;
		public String name;
		public String number;
		public String isRegister = "true";
		public transient Long userId;
	}

	/** Products by serial number, in the order they were made. */
	public final Map<String, Product> products = new LinkedHashMap<>();

	public ProductRoutes() {
		// Account 1 owns the two devices the device link reports (stubs/devices.txt); one more device
		// is not bound yet, another is bound to account 2.
		add("DC1500000001", 1L);
		add("DC1500000002", 1L);
		add("DC1500000003", null);
		add("DC1500000004", 2L);
	}

	public synchronized Product add(String number, Long userId) {
		Product p = new Product();
		p.id = products.size() + 1;
		p.number = number;
		p.name = "DC15";
		p.description = "Dash cam " + number;
		p.userId = userId;
		products.put(number, p);
		return p;
	}

	public synchronized List<Product> productsOf(long userId) {
		List<Product> list = new ArrayList<>();
		for (Product p : products.values()) {
			if (p.userId != null && p.userId == userId) {
				list.add(p);
			}
		}
		return list;
	}

	synchronized Product byId(String id) {
		for (Product p : products.values()) {
			if (String.valueOf(p.id).equals(id)) {
				return p;
			}
		}
		return null;
	}

	synchronized Resp bind(long userId, String number) {
		Product p = number == null ? null : products.get(number);
		if (p == null) {
			return CloudServer.fail("产品不存在");
		}
		if (p.userId != null) {
			return CloudServer.fail(p.userId == userId ? "产品已经绑定" : "绑定失败");
		}
		p.userId = userId;
		return CloudServer.ok("绑定成功");
	}

	synchronized Resp unbind(long userId, String number) {
		Product p = number == null ? null : products.get(number);
		if (p == null || p.userId == null || p.userId != userId) {
			return CloudServer.fail("产品未绑定");
		}
		p.userId = null;
		return CloudServer.ok("解绑成功");
	}

	public static void register(CloudServer s) {
		ProductRoutes area = s.putArea(new ProductRoutes());
		String u = AccountRoutes.U;
		s.on("GET", u + "/products/(\\d+)\\.koala", r -> CloudServer.ok(area.productsOf(r.l(1))));
		s.on("GET", u + "/product/productId/([^/]+)\\.koala", r -> {
			Product p;
			synchronized (area) {
				p = area.products.get(r.g(1));
			}
			return p == null ? CloudServer.fail("产品不存在") : CloudServer.ok(String.valueOf(p.id));
		});
		s.on("GET", u + "/product/countUser/([^/]+)\\.koala", r -> {
			synchronized (area) {
				Product p = area.byId(r.g(1));
				return p == null ? CloudServer.fail("产品不存在") : CloudServer.ok(p.userId == null ? "0" : "1");
			}
		});
		s.on("POST", u + "/product/binding\\.koala", r -> area.bind(r.userId, number(r.json().getAsJsonObject())));
		s.on("POST", u + "/product/unBinding\\.koala", r -> area.unbind(r.userId, number(r.json().getAsJsonObject())));
	}

	private static String number(JsonObject o) {
		return AccountRoutes.str(o, "productNumber");
	}
}

// Stand-in for the app's backend server, which can't be had here: an HTTP server on 127.0.0.1
// with a small catalogue, answering the five services the app calls from the request and that data.
package com.prisatix.stub;

import com.google.gson.Gson;
import com.prisatix.pub.ConstantsPub;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
	private static final String[][] TYPES = {{"0", "全部商品"}, {"1", "手机数码"}, {"2", "家居生活"}, {"3", "食品饮料"}};
	/** id, name, price, type, popularity, listed (higher is newer), sales. */
	private static final String[][] PRODUCTS = {
			{"1", "智能手机", "1999", "1", "98", "3", "260"},
			{"2", "平板电脑", "2599", "1", "75", "9", "120"},
			{"3", "蓝牙耳机", "199", "1", "88", "5", "540"},
			{"4", "老人手机", "299", "1", "40", "12", "80"},
			{"5", "智能手表", "899", "1", "66", "13", "150"},
			{"6", "电饭煲", "399", "2", "70", "2", "330"},
			{"7", "护眼台灯", "89", "2", "35", "7", "90"},
			{"8", "保温杯", "59", "2", "52", "10", "610"},
			{"9", "床上四件套", "259", "2", "44", "1", "210"},
			{"10", "坚果礼盒", "129", "3", "81", "6", "700"},
			{"11", "进口牛奶", "69", "3", "60", "11", "480"},
			{"12", "手机壳", "29", "1", "57", "8", "390"},
			{"13", "绿茶", "39", "3", "23", "4", "170"}};
	private static final String[][] RECORDS = {
			{"小王", "手机很好用"}, {"阿杰", "耳机音质不错"}, {"丽丽", "台灯很亮"}, {"老张", "牛奶新鲜"},
			{"小美", "保温杯好看"}, {"大刘", "坚果很香"}, {"晓晓", "手表续航长"}};
	private static final Map<String, Integer> carts = new HashMap<>();
	private static final Gson gson = new Gson();
	private static String url;
	/** How many requests have come in, so that a test can see that none was sent. */
	public static volatile int requests;

	/** Starts the server once, on a port the system picks, and points the app at it. */
	public static synchronized void start() throws IOException {
		if (url == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/json/", exchange -> {
				requests++;
				byte[] body = answer(exchange.getRequestURI().getPath(), form(exchange.getRequestBody())).getBytes(UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
			url = "http://127.0.0.1:" + server.getAddress().getPort() + "/json/";
		}
		ConstantsPub.SERVERURL = url;
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(in.readAllBytes(), UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(nameValue[1], UTF_8));
			}
		}
		return form;
	}

	private static String answer(String path, Map<String, String> form) {
		Map<String, Object> out = new HashMap<>();
		out.put("res", 1);
		if (path.endsWith("/product/info/typelist.ashx")) {
			out.put("Elements", elements(Arrays.asList(TYPES), "type_id", "type"));
		} else if (path.endsWith("/product/action/search.ashx")) {
			String type = form.get("Type_id");
			if (Arrays.stream(TYPES).noneMatch(t -> t[0].equals(type))) {
				return gson.toJson(Map.of("res", 0, "msg", "没有这个商品分类"));
			}
			String name = form.getOrDefault("ProductName", "");
			List<String[]> hits = new ArrayList<>();
			for (String[] product : PRODUCTS) {
				if ((type.equals("0") || product[3].equals(type)) && product[1].contains(name)) {
					hits.add(product);
				}
			}
			String status = form.get("Status");
			if (!status.isEmpty()) {
				int column = 3 + Integer.parseInt(status);
				hits.sort(Comparator.comparingInt(product -> -Integer.parseInt(product[column])));
			}
			List<Map<String, String>> page = elements(page(hits, form), "product_id", "product_name", "price");
			out.put("Count", page.size());
			out.put("Elements", page);
		} else if (path.endsWith("/shoptrolley/action/add.ashx")) {
			out.put("Count", carts.merge(form.get("Account_id"), 1, Integer::sum));
		} else if (path.endsWith("/shoptrolley/info/list.ashx")) {
			out.put("Count", carts.getOrDefault(form.get("Account_id"), 0));
		} else if (path.endsWith("/record/info/showrecord.ashx")) {
			out.put("Count", RECORDS.length);
			out.put("Elements", elements(page(Arrays.asList(RECORDS), form), "nickname", "content"));
		} else {
			return gson.toJson(Map.of("res", 0, "msg", "没有这个服务"));
		}
		return gson.toJson(out);
	}

	/** Page "Page" of "Rows" rows. */
	private static List<String[]> page(List<String[]> rows, Map<String, String> form) {
		int size = Integer.parseInt(form.get("Rows"));
		int from = Math.min(rows.size(), (Integer.parseInt(form.get("Page")) - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** The first columns of each row, under the given names. */
	private static List<Map<String, String>> elements(List<String[]> rows, String... names) {
		List<Map<String, String>> elements = new ArrayList<>();
		for (String[] row : rows) {
			Map<String, String> element = new HashMap<>();
			for (int i = 0; i < names.length; i++) {
				element.put(names[i], row[i]);
			}
			elements.add(element);
		}
		return elements;
	}
}

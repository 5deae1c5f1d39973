/*
 * Stand-in for the app's web service (the hosts in Globals.ConstantsUrls), which can't be had here.
 * Written from the app's own callers: each URL that bll.Logic builds and the callback in
 * businessObjects that cuts and parses its answer. It runs in-process on 127.0.0.1 on a free port
 * and keeps its state in memory. Used by the tests and by the start (AppStart).
 * As a billing stand-in, payments are refused (result 0) unless a test's own call accepts them.
 */
package service;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import globals.Globals;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebServiceStandIn {

	private static final String MAIN = "0", SPOUSE = "1", CHILD = "2";
	private static final String[] BILLING_COUNTRIES = {"Canada", "Germany", "United Kingdom", "United States"};
	private static final String[] PROVINCES = {"Alberta", "British Columbia", "Ontario", "Quebec"};
	private static final String[] STATES = {"California", "New York", "Texas"};
	private static final String[] CARD_TYPES = {"Visa", "MasterCard", "Maestro"};

	/** What an account was registered with, its users (the main user first) and whether it has paid */
	public static class Account {
		public final Map<String, String> registration;
		public final String password;
		public final List<Map<String, String>> users = new ArrayList<>();
		public boolean paid;
		public String order;

		Account(Map<String, String> registration, String password) {
			this.registration = registration;
			this.password = password;
		}
	}

	private final HttpServer server;
	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, byte[]> photos = new HashMap<>();
	private int nextId = 100001;
	private boolean acceptPayments;

	private WebServiceStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static WebServiceStandIn start() throws IOException {
		return new WebServiceStandIn();
	}

	public void stop() {
		server.stop(0);
	}

	/** The setting: every URL in Globals.ConstantsUrls is pointed here, keeping path and query */
	public void pointAppAt() throws IllegalAccessException {
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		for (Field field : Globals.ConstantsUrls.class.getFields()) {
			String url = (String) field.get(null);
			if (url.matches("https?://.*")) {
				field.set(null, url.replaceFirst("https?://[^/]+", base));
			}
		}
	}

	/** A test's own call: from now on payments of known accounts are taken */
	public synchronized void acceptPayments() {
		acceptPayments = true;
	}

	/** A test's own call: adds a spouse (type "1") or child (type "2") to an account */
	public synchronized void addRelative(String accountId, String firstName, String type) {
		accounts.get(accountId).users.add(user(String.valueOf(nextId++), firstName, "", type));
	}

	public synchronized Account account(String accountId) {
		return accounts.get(accountId);
	}

	public synchronized Account accountByEmail(String email) {
		for (Account account : accounts.values()) {
			if (email.equals(account.registration.get("emaill"))) {
				return account;
			}
		}
		return null;
	}

	public synchronized byte[] photo(String userId) {
		return photos.get(userId);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().toLowerCase();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		String answer;
		if (path.equals("/newacc.aspx")) {
			answer = register(query);
		} else if (path.endsWith("/info/login")) {
			answer = login(query.get("email"), query.get("password"));
		} else if (path.startsWith("/shop/getinstantpackageproducts")) {
			answer = packages(query);
		} else if (path.equals("/shop/getcardtypes")) {
			answer = jsonp(query, rows(CARD_TYPES, "Name", false));
		} else if (path.startsWith("/countries/getcountrybyparam")) {
			String list = query.get("IdType") + query.get("listType");
			answer = jsonp(query, rows(list.equals("12") ? BILLING_COUNTRIES : list.equals("21") ? PROVINCES : STATES, "Value", true));
		} else if (path.equals("/api/pay")) {
			answer = pay(form(new String(body, StandardCharsets.UTF_8)).get("data"));
		} else if (path.endsWith("/getspouseaddonid")) {
			List<Map<String, String>> spouse = relatives(query.get("accountId"), SPOUSE);
			answer = spouse.isEmpty() ? "{}" : gson.toJson(spouse.get(0));
		} else if (path.endsWith("/getchildrenaddonids")) {
			answer = gson.toJson(relatives(query.get("accountId"), CHILD));
		} else if (path.startsWith("/mobileapi/upload/upload")) {
			answer = upload(path, exchange.getRequestHeaders().getFirst("Content-Type"), body);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/* Answers "<account id>,Number:<password>"; without a name or email nothing is created */
	private String register(Map<String, String> query) {
		if (blank(query.get("fname")) || blank(query.get("lname")) || blank(query.get("emaill"))) {
			return ",Number:";
		}
		String id = String.valueOf(nextId++);
		String password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
		Account account = new Account(query, password);
		account.users.add(user(id, query.get("fname"), query.get("lname"), MAIN));
		accounts.put(id, account);
		return id + ",Number:" + password;
	}

	/* The account's main user, only for a paid account whose email and password match */
	private String login(String email, String password) {
		Account account = email == null ? null : accountByEmail(email);
		if (account == null || !account.password.equals(password) || !account.paid) {
			return "{\"Error\":\"Login failed\"}";
		}
		List<Map<String, String>> users = new ArrayList<>();
		users.add(withPhoto(account.users.get(0)));
		return gson.toJson(users);
	}

	/* Two tables, as GetPackageProductCallBack cuts them: the packages, then the add-ons */
	private String packages(Map<String, String> query) {
		List<Map<String, String>> products = new ArrayList<>();
		if (accounts.containsKey(query.get("accountid"))) {
			products.add(product("101", "Single package", "49.00", null));
			products.add(product("102", "Family package", "89.00", "1"));
			products.add(product("103", "Premium package", "129.00", null));
		}
		List<Map<String, String>> addons = new ArrayList<>();
		addons.add(product("1001", "Faster processing", "19.00", null));
		return query.get("callback") + "([{\"Rows\":" + gson.toJson(products) + "},{\"Rows\":" + gson.toJson(addons) + "}]);";
	}

	/* Answers the payment result address with "result=1" when taken, "result=0" when refused */
	private String pay(String data) {
		JsonObject payment = JsonParser.parseString(data).getAsJsonObject();
		Account account = accounts.get(payment.get("AccountID").getAsString());
		boolean taken = acceptPayments && account != null;
		if (taken) {
			account.paid = true;
			account.order = payment.get("OrderItems").toString();
		}
		return payment.get("PaymentResultUrl").getAsString() + "?result=" + (taken ? 1 : 0);
	}

	/* Stores the file for a user of the type that the address names */
	private String upload(String path, String contentType, byte[] body) {
		Map<String, String> parts = multipart(contentType, body);
		String type = path.endsWith("mainpicture") ? MAIN : path.endsWith("spousepicture") ? SPOUSE : CHILD;
		Map<String, String> user = findUser(parts.get("accountId"));
		if (user == null || !type.equals(user.get("Type")) || !parts.containsKey("uploadfile")) {
			return "Uploading failed";
		}
		photos.put(user.get("AccountId"), parts.get("uploadfile").getBytes(StandardCharsets.ISO_8859_1));
		return "Successful Uploading";
	}

	private Map<String, String> findUser(String id) {
		for (Account account : accounts.values()) {
			for (Map<String, String> user : account.users) {
				if (user.get("AccountId").equals(id)) {
					return user;
				}
			}
		}
		return null;
	}

	private List<Map<String, String>> relatives(String accountId, String type) {
		List<Map<String, String>> found = new ArrayList<>();
		Account account = accounts.get(accountId);
		if (account != null) {
			for (Map<String, String> user : account.users) {
				if (user.get("Type").equals(type)) {
					found.add(withPhoto(user));
				}
			}
		}
		return found;
	}

	private Map<String, String> withPhoto(Map<String, String> user) {
		Map<String, String> copy = new LinkedHashMap<>(user);
		copy.put("ImageUrl", photos.containsKey(user.get("AccountId")) ? "/photos/" + user.get("AccountId") + ".jpg" : "");
		return copy;
	}

	private static Map<String, String> user(String id, String firstName, String lastName, String type) {
		Map<String, String> user = new LinkedHashMap<>();
		user.put("Type", type);
		user.put("AccountId", id);
		user.put("FirstName", firstName);
		user.put("LastName", lastName);
		return user;
	}

	private static Map<String, String> product(String id, String text, String price, String defaultPackage) {
		Map<String, String> product = new LinkedHashMap<>();
		product.put("id", id);
		product.put("Package", id);
		product.put("text", text);
		product.put("price", price);
		product.put("priceShow", price);
		product.put("defaultPackage", defaultPackage);
		return product;
	}

	/* {"Rows":[...]} with an "Id" and a name field per row, the lists of places led by "Select Country" */
	private String rows(String[] names, String nameField, boolean selectFirst) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (int i = selectFirst ? -1 : 0; i < names.length; i++) {
			Map<String, String> row = new LinkedHashMap<>();
			row.put("Id", String.valueOf(i + 1));
			row.put(nameField, i < 0 ? "Select Country" : names[i]);
			rows.add(row);
		}
		return "{\"Rows\":" + gson.toJson(rows) + "}";
	}

	/* A JSONP call that passes the callback's name back after the data */
	private static String jsonp(Map<String, String> query, String json) {
		String callback = query.get("callback");
		return callback + "(" + json + ",\"" + callback + "\");";
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> values = new HashMap<>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	/* The parts of a multipart/form-data body by field name, as ISO-8859-1 text so bytes are kept */
	private static Map<String, String> multipart(String contentType, byte[] body) {
		Map<String, String> parts = new HashMap<>();
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (headerEnd > 0 && name > 0 && name < headerEnd) {
				parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(headerEnd + 4, part.length() - 2));
			}
		}
		return parts;
	}

	private static boolean blank(String value) {
		return value == null || value.trim().isEmpty();
	}
}

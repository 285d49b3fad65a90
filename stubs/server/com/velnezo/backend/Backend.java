/*
 * Stand-in for the app's backend server and its SMS gateway, for this machine: not the real
 * servers. One HTTP server on the loopback address answers
 * - the app's calls under /hmfl3/ (each needs the hmfl header the app sends), from the state that
 *   Store keeps in memory, loaded from seed.json at start;
 * - the pictures and packages it holds, under /hmfl3/files/<name> (plain GET, as image loaders and
 *   downloads fetch them);
 * - the SMS gateway: /webservice/sms.php?method=Submit&mobile=..&content=.. keeps the last message
 *   per mobile, /webservice/last?mobile=.. gives it back, as the phone's owner would read it;
 * - the users' side, which the app only receives from: /user/addQuestion, /user/addFollowUp,
 *   /user/addOrder (answers the push payload), /user/chooseLawyer, /user/setVersion, /user/calls.
 *   The same is offered to Java callers by the public methods below.
 */
package com.velnezo.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velnezo.redhat.util.DES3;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
	private static final String JSON = "application/json;charset=UTF-8";
	private final Store store;
	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	/** The header value every /hmfl3/ call must carry. */
	private final String hmfl = hmfl();

	private Backend(Store store, int port) throws IOException {
		this.store = store;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	/** Starts on port (0 = any free port) with stubs/server/seed.json of the working directory. */
	public static Backend start(int port) throws IOException {
		return start(port, Paths.get("stubs/server/seed.json"));
	}

	public static Backend start(int port, Path seed) throws IOException {
		return new Backend(Store.load(seed), port);
	}

	/** The value of the hmfl header, made the way the app makes it. */
	public static String hmfl() {
		try {
			return DES3.encrypt3DES("www.legal-service.example", "YOUR_3DES_KEY_PLACEHOLDER");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** args[0] = port. Runs until killed. */
	public static void main(String[] args) throws IOException {
		Backend b = start(Integer.parseInt(args[0]));
		System.out.println("Backend (/hmfl3/) and SMS gateway (/webservice/) listening on http://"
				+ InetAddress.getLoopbackAddress().getHostAddress() + ":" + b.port());
	}

	// The users' side for Java callers.

	/** A user's question; gives its id. userType "1" a company, "0" a person. */
	public int addQuestion(int userId, String account, String nickName, String userType, String lawType, String title,
			String content) {
		synchronized (store) {
			return store.addQuestion(userId, account, nickName, userType, lawType, title, content).id;
		}
	}

	/** The asker's follow-up in the thread of main answer mainId; gives its id. */
	public int addFollowUp(int questionId, int mainId, String content) {
		synchronized (store) {
			return store.addFollowUp(questionId, mainId, content).id;
		}
	}

	/** A new phone order; gives the push payload (JSON) for the app's push receiver. */
	public String addOrder(int userId, String userAccount, String userType, String lawType) {
		synchronized (store) {
			return Store.GSON.toJson(store.addOrder(userId, userAccount, userType, lawType));
		}
	}

	/** The user picks lawyerId for the order over the lawyer who grabbed it. */
	public void chooseLawyer(String orderNo, int lawyerId) {
		synchronized (store) {
			store.chooseLawyer(orderNo, lawyerId);
		}
	}

	/** Sets the version the update check offers; its package is made anew. */
	public void setVersion(String versionNo, int isForcedUpdate) throws IOException {
		synchronized (store) {
			store.setVersion(versionNo, isForcedUpdate);
		}
	}

	/** The call-back requests made so far (lawyerAccount, userPhone, orderNo, createDate). */
	public List<Map<String, Object>> calls() {
		synchronized (store) {
			return new ArrayList<>(store.calls);
		}
	}

	/** The last SMS text sent to mobile, or null. */
	public String lastSms(String mobile) {
		synchronized (store) {
			return store.sms.get(mobile);
		}
	}

	// HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (path.startsWith(Store.FILES)) {
				byte[] file;
				synchronized (store) {
					file = store.stored.get(path.substring(Store.FILES.length()));
				}
				if (file == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
							: path.endsWith(".png") ? "image/png" : "image/jpeg", file);
				}
			} else if (path.startsWith("/hmfl3/")) {
				if (!hmfl.equals(ex.getRequestHeaders().getFirst("hmfl"))) {
					send(ex, 403, JSON, "{\"msg\":\"error\",\"reason\":\"hmfl header missing or wrong\"}");
					return;
				}
				reply(ex, () -> api(path.substring("/hmfl3/".length()), p, base));
			} else if (path.startsWith("/user/")) {
				reply(ex, () -> user(path.substring("/user/".length()), p, base));
			} else if (path.equals("/webservice/sms.php")) {
				String mobile = p.get("mobile"), content = p.get("content");
				boolean ok = "Submit".equals(p.get("method")) && mobile != null && !mobile.isEmpty() && content != null
						&& !content.isEmpty();
				if (ok) {
					synchronized (store) {
						store.sms.put(mobile, content);
					}
				}
				send(ex, 200, "text/xml;charset=UTF-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<SubmitResult><code>"
						+ (ok ? 2 : 0) + "</code><msg>" + (ok ? "提交成功" : "提交失败：缺少参数") + "</msg></SubmitResult>");
			} else if (path.equals("/webservice/last")) {
				String text = lastSms(p.get("mobile"));
				send(ex, text == null ? 404 : 200, "text/plain;charset=UTF-8", text == null ? "" : text);
			} else {
				send(ex, 404, JSON, "{\"msg\":\"error\",\"reason\":\"no such path\"}");
			}
		} catch (RuntimeException e) {
			send(ex, 400, JSON, Store.GSON.toJson(Store.obj("msg", "error", "reason", e.toString())));
		} finally {
			ex.close();
		}
	}

	private interface Call {
		Object run() throws IOException;
	}

	/** Runs call under the store's lock and sends its result as JSON; null means no such call. */
	private void reply(HttpExchange ex, Call call) throws IOException {
		String json;
		synchronized (store) {
			Object result = call.run();
			json = result == null ? null : Store.GSON.toJson(result);
		}
		if (json == null) {
			send(ex, 404, JSON, "{\"msg\":\"error\",\"reason\":\"no such call\"}");
		} else {
			send(ex, 200, JSON, json);
		}
	}

	private Object api(String call, Map<String, String> p, String base) {
		switch (call) {
		case "lawyer/lawyerLogin.json":
			return store.login(p.get("phone"), p.get("deviceType"), p.get("token"), base);
		case "lawyer/lawyerNotiToggle.json":
			return store.notiToggle(num(p, "lawyerId"), p.get("value"));
		case "lawyer/saveLawyer.json":
			return store.register(p, base);
		case "lawyer/getCityList4Laywer.json":
			return store.cities();
		case "lawdoc/getLawType.json":
			return store.lawTypes();
		case "lawyer/getQuestionList.json":
			return store.plaza(num(p, "pageNo"), num(p, "pageSize"));
		case "lawyer/addLawyerAnswer.json":
			return store.addAnswer(num(p, "lawyerId"), p.get("content"), num(p, "questionId"));
		case "lawyer/loadAnswerGroupList.json":
			return store.answerGroups(num(p, "questionId"), num(p, "pageNo"), num(p, "pageSize"),
					num(p, "accountId"), p.get("accountType"), base);
		case "lawyer/praise.json":
			return store.praise(num(p, "accountId"), num(p, "answerId"), p.get("accountType"));
		case "lawyer/loadAnswerDetail.json":
			return store.answerDetail(num(p, "questionId"), num(p, "mainId"), p.get("accountType"),
					num(p, "accountId"));
		case "lawyer/updateLawyerInfo.json":
			return store.updateInfo(p, base);
		case "lawyer/updateLawyerGoodAt.json":
			return store.updateGoodAt(num(p, "lawyerId"), p.get("goodAt"));
		case "lawyer/updateLawyerHeadPic.json":
			return store.updateHeadPic(num(p, "lawyerId"), p.get("headPicStr"), p.get("picSuffix"), base);
		case "lawyer/recvUserOrder.json":
			return store.grab(num(p, "lawyerId"), p.get("orderNo"));
		case "lawyer/lawyerAutoOrder.json":
			return store.autoOrder(num(p, "lawyerId"), num(p, "duration"));
		case "lawyer/lawyerCancelAutoOrder.json":
			return store.autoOrder(num(p, "lawyerId"), 0);
		case "lawyer/getLawyerOrderList.json":
			return store.orderList(num(p, "lawyerId"), num(p, "pageNo"), num(p, "pageSize"));
		case "lawyer/acceptMoreService.json":
			return store.acceptMoreService(p.get("serviceType"), p.get("orderNo"));
		case "lawyer/getLawyerOrderDetail.json":
			return store.orderDetail(store.order(num(p, "orderId")));
		case "lawyer/loadOrderDetail.json":
			return store.orderDetail(store.order(p.get("orderNo")));
		case "lawyer/getQuestionListByLawyerId.json":
			return store.answeredBy(num(p, "lawyerId"), num(p, "pageNo"), num(p, "pageSize"));
		case "lawyer/updateEmail.json":
			return store.updateEmail(num(p, "lawyerId"), p.get("email"));
		case "lawyer/lawyerGetAskMsgDetail.json":
			return store.askDetail(num(p, "questionId"));
		case "lawyer/lawyerIvrCallUser.json":
			return store.ivrCall(p.get("lawyerAccount"), p.get("userPhone"), p.get("orderNo"));
		case "lawyer/isAutoOrder.json":
			return store.isAutoOrder(num(p, "lawyerId"));
		case "appversion/isVersionUpdate.json":
			return store.versionCheck(num(p, "appType"), p.get("type"), base);
		default:
			return null;
		}
	}

	private Object user(String call, Map<String, String> p, String base) throws IOException {
		switch (call) {
		case "addQuestion":
			return store.addQuestion(num(p, "userId"), p.get("account"), p.get("nickName"), p.get("userType"),
					p.get("lawType"), p.get("title"), p.get("content"));
		case "addFollowUp":
			return store.addFollowUp(num(p, "questionId"), num(p, "mainId"), p.get("content"));
		case "addOrder":
			return store.addOrder(num(p, "userId"), p.get("userAccount"), p.get("userType"), p.get("lawType"));
		case "chooseLawyer":
			return store.chooseLawyer(p.get("orderNo"), num(p, "lawyerId"));
		case "setVersion":
			store.setVersion(p.get("versionNo"), num(p, "isForcedUpdate"));
			return store.versionCheck(store.version.appType, store.version.type, base);
		case "calls":
			return store.calls;
		default:
			return null;
		}
	}

	private static int num(Map<String, String> p, String key) {
		return Integer.parseInt(p.get(key));
	}

	/** The query's values, then those of a url-encoded form body. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), true, p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.contains("x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.ISO_8859_1), false, p);
		}
		return p;
	}

	/**
	 * Splits k=v pairs. The app puts raw values in a query, so there a '+' stays; in a form it
	 * stands for a space. A name without a value (the form's way of sending null) is left out.
	 */
	private static void parse(String s, boolean query, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(decode(pair.substring(0, i), query), decode(pair.substring(i + 1), query));
			}
		}
	}

	private static String decode(String s, boolean query) {
		return URLDecoder.decode(query ? s.replace("+", "%2B") : s, StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}
}

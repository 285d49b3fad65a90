/*
 * State and rules of the stand-in backend (see Backend): a replacement of the app's server for
 * this machine, not the real one. It holds lawyers, cities, fields of law, users' questions with
 * their answers, phone orders, the app version record, uploaded pictures and the SMS messages in
 * memory, starting from seed.json, and builds each reply in the shape the app reads (keys in the
 * order the app reads them). Callers hold the lock of the Store while they use it.
 */
package com.velnezo.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Store {
	/** Writes nulls, since the app reads every key of a shape and stops at the first missing one. */
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final String OK = "success", ERROR = "error";
	/** Where the stored files are served; kept as paths and made into URLs per request. */
	static final String FILES = "/hmfl3/files/";
	/** The follow-up choice that means no further service. */
	static final String NO_SERVICE = "一般咨询，无后续服务";

	// The seed (the keys of seed.json), then state that starts empty.
	List<City> cities = new ArrayList<>();
	Map<String, Map<String, String>> lawTypes = new LinkedHashMap<>();
	List<Lawyer> lawyers = new ArrayList<>();
	List<Question> questions = new ArrayList<>();
	List<Answer> answers = new ArrayList<>();
	List<Order> orders = new ArrayList<>();
	Version version;
	/** Pictures by file name, in base64. */
	Map<String, String> files = new HashMap<>();
	/** "accountType:accountId:answerId" of each praise given. */
	Set<String> praises = new HashSet<>();
	transient Map<String, byte[]> stored = new HashMap<>();
	transient List<Map<String, Object>> calls = new ArrayList<>();
	transient Map<String, String> sms = new HashMap<>();

	static class City {
		int id;
		String name;
	}

	/** A lawyer, fields in the order the app reads them. */
	static class Lawyer {
		int id;
		String token, firstName, lastName, phone, lawyerHeadUrl, licenceNo, licenceUrl;
		/** 0 rejected, 1 approved, 2 under review. */
		int isAuth;
		long createDate;
		String goodAt;
		int appraiseLevel;
		String cityName, acceptOrderType, identifyNo, deviceType;
		int cityId;
		String email;
		/** "0" pushes on, "1" off. */
		String notiStatus;
		/** Until when (ms) the lawyer takes orders automatically. */
		transient long autoUntil;
	}

	/** A user's question, fields in the order the app reads them. */
	static class Question {
		String lawType, account, userType;
		long createDate;
		String title;
		int answerTimes;
		String hasbAdopted, nickName;
		int id;
		String content;
		int userId;
	}

	/** A main answer has mainId == id; the replies of its thread carry its id as mainId. */
	static class Answer {
		int id, questionId, mainId;
		/** "lawyer", or "user" for the asker's follow-up. */
		String accountType;
		int accountId;
		String content;
		long createDate;
		int appraiseTimes;
		String isAdopt;
	}

	/** A phone order, fields in the order the app reads its detail. */
	static class Order {
		int id;
		long createDate;
		int userId;
		String orderNo;
		/** "1" a company, "0" a person. */
		String userType;
		Integer talktime;
		String lawType;
		/** 2 = invalid. */
		int orderstatus;
		String appraisestatus, customerAppraise;
		/** 1 refused, 2 waiting for the user, 3 confirmed by the user. */
		int serviceStatus;
		String serviceType, userAccount;
		/** 0 until a lawyer has it. */
		int lawyerId;
	}

	static class Version {
		int appType, isForcedUpdate;
		String versionNo, url, appName;
		int id;
		String uploaded, type;
	}

	static Store load(Path seed) throws IOException {
		Store s = GSON.fromJson(Files.readString(seed), Store.class);
		for (Map.Entry<String, String> f : s.files.entrySet()) {
			s.stored.put(f.getKey(), Base64.getMimeDecoder().decode(f.getValue()));
		}
		s.makePackage();
		return s;
	}

	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	static Map<String, Object> msg(boolean ok) {
		return obj("msg", ok ? OK : ERROR);
	}

	static String url(String path, String base) {
		return path == null ? null : base + path;
	}

	static String date(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static <T> T find(List<T> list, Predicate<T> p) {
		for (T t : list) {
			if (p.test(t)) {
				return t;
			}
		}
		return null;
	}

	static <T> List<T> filter(List<T> list, Predicate<T> p) {
		List<T> out = new ArrayList<>();
		for (T t : list) {
			if (p.test(t)) {
				out.add(t);
			}
		}
		return out;
	}

	static <T> int nextId(List<T> list, ToIntFunction<T> id) {
		return list.stream().mapToInt(id).max().orElse(0) + 1;
	}

	/** Page pageNo (from 1) of pageSize items. */
	static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
		int from = Math.min(list.size(), Math.max(0, (pageNo - 1) * pageSize));
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
	}

	Lawyer lawyer(int id) {
		return find(lawyers, l -> l.id == id);
	}

	Question question(int id) {
		return find(questions, q -> q.id == id);
	}

	Answer answer(int id) {
		return find(answers, a -> a.id == id);
	}

	Order order(int id) {
		return find(orders, o -> o.id == id);
	}

	Order order(String orderNo) {
		return find(orders, o -> o.orderNo.equals(orderNo));
	}

	String cityName(int id) {
		City c = find(cities, x -> x.id == id);
		return c == null ? null : c.name;
	}

	boolean auto(Lawyer l) {
		return l.autoUntil > System.currentTimeMillis();
	}

	/** Stores a base64 picture and gives the path it is served under. */
	String save(String kind, int lawyerId, String base64, String suffix) {
		String name = kind + "_" + lawyerId + "_" + (stored.size() + 1) + suffix;
		stored.put(name, Base64.getMimeDecoder().decode(base64));
		return FILES + name;
	}

	/** The downloadable package of the version record: a small zip naming the version. */
	void makePackage() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write((version.appName + " " + version.versionNo + "\n").getBytes(StandardCharsets.UTF_8));
		}
		stored.put(version.appName + ".apk", bytes.toByteArray());
	}

	/** The lawyer as the app reads it; acceptOrderType tells the order mode, "1" automatic. */
	JsonObject lawyerJson(Lawyer l, String base) {
		l.acceptOrderType = auto(l) ? "1" : "0";
		JsonObject o = GSON.toJsonTree(l).getAsJsonObject();
		o.addProperty("lawyerHeadUrl", url(l.lawyerHeadUrl, base));
		o.addProperty("licenceUrl", url(l.licenceUrl, base));
		return o;
	}

	/** The replies in a main answer's thread, oldest first. */
	List<Answer> thread(Answer main) {
		return filter(answers, a -> a.mainId == main.id && a.id != main.id);
	}

	String praised(String accountType, int accountId, Answer a) {
		return String.valueOf(praises.contains(accountType + ":" + accountId + ":" + a.id));
	}

	Answer newAnswer(int questionId, String accountType, int accountId, String content) {
		Answer a = new Answer();
		a.id = nextId(answers, x -> x.id);
		a.questionId = questionId;
		a.accountType = accountType;
		a.accountId = accountId;
		a.content = content;
		a.createDate = System.currentTimeMillis();
		a.isAdopt = "0";
		answers.add(a);
		return a;
	}

	// The app's calls (/hmfl3/...).

	Map<String, Object> login(String phone, String deviceType, String token, String base) {
		Lawyer l = find(lawyers, x -> x.phone.equals(phone));
		if (l == null) {
			return msg(false);
		}
		l.deviceType = deviceType;
		l.token = token;
		return obj("msg", OK, "data", lawyerJson(l, base));
	}

	Map<String, Object> notiToggle(int lawyerId, String value) {
		Lawyer l = lawyer(lawyerId);
		if (l == null || !("0".equals(value) || "1".equals(value))) {
			return msg(false);
		}
		l.notiStatus = value;
		return msg(true);
	}

	/** A new lawyer, under review until approved; a phone can register once. */
	Map<String, Object> register(Map<String, String> p, String base) {
		String phone = p.get("phone");
		if (phone == null || find(lawyers, x -> x.phone.equals(phone)) != null) {
			return msg(false);
		}
		Lawyer l = new Lawyer();
		l.id = nextId(lawyers, x -> x.id);
		l.token = p.get("token");
		l.firstName = p.get("firstName");
		l.lastName = p.get("lastName");
		l.phone = phone;
		l.licenceNo = p.get("licenceNo");
		if (p.get("licenceFile") != null) {
			l.licenceUrl = save("licence", l.id, p.get("licenceFile"), p.get("fileSurfix"));
		}
		l.isAuth = 2;
		l.createDate = System.currentTimeMillis();
		l.goodAt = p.get("goodAt");
		l.cityId = Integer.parseInt(p.get("cityId"));
		l.cityName = cityName(l.cityId);
		l.identifyNo = p.get("identifyNo");
		l.deviceType = p.get("deviceType");
		l.notiStatus = "0";
		lawyers.add(l);
		return obj("msg", OK, "data", lawyerJson(l, base));
	}

	Map<String, Object> cities() {
		return obj("data", cities);
	}

	Map<String, Map<String, String>> lawTypes() {
		return lawTypes;
	}

	/** All users' questions, newest first. */
	Map<String, Object> plaza(int pageNo, int pageSize) {
		List<Question> all = new ArrayList<>(questions);
		all.sort(Comparator.comparingLong((Question q) -> q.createDate).thenComparingInt(q -> q.id).reversed());
		return obj("msg", OK, "totalCount", all.size(), "data", page(all, pageNo, pageSize));
	}

	/** A lawyer's first answer to a question is a main answer, the later ones join its thread. */
	Map<String, Object> addAnswer(int lawyerId, String content, int questionId) {
		Question q = question(questionId);
		if (lawyer(lawyerId) == null || q == null || content == null || content.isEmpty()) {
			return msg(false);
		}
		Answer main = find(answers, a -> a.questionId == questionId && a.mainId == a.id
				&& a.accountType.equals("lawyer") && a.accountId == lawyerId);
		Answer a = newAnswer(questionId, "lawyer", lawyerId, content);
		a.mainId = main == null ? a.id : main.id;
		q.answerTimes++;
		return msg(true);
	}

	/**
	 * The main answers of a question as the given account sees them: its own first, then the rest in
	 * the order they came.
	 */
	Map<String, Object> answerGroups(int questionId, int pageNo, int pageSize, int accountId, String accountType,
			String base) {
		List<Map<String, Object>> data = new ArrayList<>();
		List<Answer> mains = filter(answers, a -> a.questionId == questionId && a.mainId == a.id);
		mains.sort(Comparator.comparing((Answer a) -> !(a.accountType.equals(accountType) && a.accountId == accountId)));
		for (Answer a : page(mains, pageNo, pageSize)) {
			Lawyer l = lawyer(a.accountId);
			data.add(obj("firstName", l.firstName, "headUrl", url(l.lawyerHeadUrl, base), "createDate", a.createDate,
					"appraiseTimes", a.appraiseTimes, "accountType", a.accountType, "accountId", a.accountId,
					"goodAt", l.goodAt, "isAdopt", a.isAdopt, "mainId", a.mainId, "questionId", a.questionId,
					"haveAnswer", String.valueOf(!thread(a).isEmpty()), "name", l.firstName + l.lastName,
					"id", a.id, "content", a.content, "hasbAprised", praised(accountType, accountId, a)));
		}
		return obj("totalCount", mains.size(), "data", data);
	}

	/** One praise per account and answer. */
	Map<String, Object> praise(int accountId, int answerId, String accountType) {
		Answer a = answer(answerId);
		if (a == null || !praises.add(accountType + ":" + accountId + ":" + answerId)) {
			return msg(false);
		}
		a.appraiseTimes++;
		return msg(true);
	}

	/** The thread of a main answer. */
	Map<String, Object> answerDetail(int questionId, int mainId, String accountType, int accountId) {
		Answer main = answer(mainId);
		if (main == null || main.questionId != questionId || main.mainId != main.id) {
			return msg(false);
		}
		List<Map<String, Object>> data = new ArrayList<>();
		for (Answer a : thread(main)) {
			data.add(obj("createDate", a.createDate, "appraiseTimes", a.appraiseTimes, "accountType", a.accountType,
					"accountId", a.accountId, "isAdopt", a.isAdopt, "mainId", a.mainId, "questionId", a.questionId,
					"id", a.id, "content", a.content, "hasbAprised", praised(accountType, accountId, a)));
		}
		return obj("msg", OK, "data", data);
	}

	/** Resubmitted qualification: the given fields change and the lawyer is under review again. */
	Map<String, Object> updateInfo(Map<String, String> p, String base) {
		Lawyer l = lawyer(Integer.parseInt(p.get("lawyerId")));
		if (l == null) {
			return msg(false);
		}
		l.firstName = p.getOrDefault("firstName", l.firstName);
		l.lastName = p.getOrDefault("lastName", l.lastName);
		l.licenceNo = p.getOrDefault("licenceNo", l.licenceNo);
		l.identifyNo = p.getOrDefault("identifyNo", l.identifyNo);
		if (p.get("licenceFile") != null) {
			l.licenceUrl = save("licence", l.id, p.get("licenceFile"), p.get("fileSuffix"));
		}
		l.cityId = Integer.parseInt(p.get("cityId"));
		l.cityName = cityName(l.cityId);
		l.isAuth = 2;
		return obj("msg", OK, "data", lawyerJson(l, base));
	}

	Map<String, Object> updateGoodAt(int lawyerId, String goodAt) {
		Lawyer l = lawyer(lawyerId);
		if (l == null || goodAt == null) {
			return msg(false);
		}
		l.goodAt = goodAt;
		return msg(true);
	}

	Map<String, Object> updateHeadPic(int lawyerId, String headPicStr, String picSuffix, String base) {
		Lawyer l = lawyer(lawyerId);
		if (l == null || headPicStr == null) {
			return msg(false);
		}
		l.lawyerHeadUrl = save("head", lawyerId, headPicStr, picSuffix);
		return obj("msg", OK, "data", url(l.lawyerHeadUrl, base));
	}

	Map<String, Object> updateEmail(int lawyerId, String email) {
		Lawyer l = lawyer(lawyerId);
		if (l == null || email == null) {
			return msg(false);
		}
		l.email = email;
		return msg(true);
	}

	/** The first lawyer to grab an order gets it. */
	Map<String, Object> grab(int lawyerId, String orderNo) {
		Order o = order(orderNo);
		if (lawyer(lawyerId) == null || o == null || o.lawyerId != 0 || o.orderstatus == 2) {
			return msg(false);
		}
		o.lawyerId = lawyerId;
		return msg(true);
	}

	/** Takes orders automatically for duration hours; 0 ends it. */
	Map<String, Object> autoOrder(int lawyerId, int duration) {
		Lawyer l = lawyer(lawyerId);
		if (l == null) {
			return msg(false);
		}
		l.autoUntil = System.currentTimeMillis() + duration * 3600000L;
		return msg(true);
	}

	Map<String, Object> isAutoOrder(int lawyerId) {
		Lawyer l = lawyer(lawyerId);
		return msg(l != null && auto(l));
	}

	/** A lawyer's orders, newest first. */
	Map<String, Object> orderList(int lawyerId, int pageNo, int pageSize) {
		List<Order> mine = filter(orders, o -> o.lawyerId == lawyerId);
		mine.sort(Comparator.comparingLong((Order o) -> o.createDate).thenComparingInt(o -> o.id).reversed());
		List<Map<String, Object>> data = new ArrayList<>();
		for (Order o : page(mine, pageNo, pageSize)) {
			data.add(obj("id", o.id, "userAccount", o.userAccount, "orderStatus", o.orderstatus, "lawType", o.lawType,
					"createDate", o.createDate, "orderNo", o.orderNo, "userType", o.userType));
		}
		return obj("msg", OK, "totalCount", mine.size(), "data", data);
	}

	/** The follow-up service the lawyer offers; the user then has to confirm it. */
	Map<String, Object> acceptMoreService(String serviceType, String orderNo) {
		Order o = order(orderNo);
		if (o == null || serviceType == null || serviceType.isEmpty()) {
			return msg(false);
		}
		o.serviceType = serviceType;
		o.serviceStatus = serviceType.equals(NO_SERVICE) ? 0 : 2;
		return msg(true);
	}

	Map<String, Object> orderDetail(Order o) {
		return o == null ? msg(false) : obj("msg", OK, "data", o);
	}

	/** The questions a lawyer has answered, newest first. */
	Map<String, Object> answeredBy(int lawyerId, int pageNo, int pageSize) {
		List<Question> list = filter(questions, q -> find(answers,
				a -> a.questionId == q.id && a.accountType.equals("lawyer") && a.accountId == lawyerId) != null);
		list.sort(Comparator.comparingLong((Question q) -> q.createDate).thenComparingInt(q -> q.id).reversed());
		return obj("msg", OK, "totalCount", list.size(), "data", page(list, pageNo, pageSize));
	}

	Map<String, Object> askDetail(int questionId) {
		return obj("data", question(questionId));
	}

	/** Records the request to ring the user of one of the lawyer's orders. */
	Map<String, Object> ivrCall(String lawyerAccount, String userPhone, String orderNo) {
		Order o = order(orderNo);
		Lawyer l = find(lawyers, x -> x.phone.equals(lawyerAccount));
		if (o == null || l == null || o.lawyerId != l.id || !o.userAccount.equals(userPhone)) {
			return msg(false);
		}
		calls.add(obj("lawyerAccount", lawyerAccount, "userPhone", userPhone, "orderNo", orderNo,
				"createDate", System.currentTimeMillis()));
		return msg(true);
	}

	Map<String, Object> versionCheck(int appType, String type, String base) {
		if (version == null || version.appType != appType || !version.type.equals(type)) {
			return obj("msg", "没有数据");
		}
		JsonObject v = GSON.toJsonTree(version).getAsJsonObject();
		v.addProperty("url", base + FILES + version.appName + ".apk");
		return obj("msg", OK, "data", v);
	}

	// The users' side, which the app only receives from.

	Question addQuestion(int userId, String account, String nickName, String userType, String lawType, String title,
			String content) {
		Question q = new Question();
		q.id = nextId(questions, x -> x.id);
		q.userId = userId;
		q.account = account;
		q.nickName = nickName;
		q.userType = userType;
		q.lawType = lawType;
		q.title = title;
		q.content = content;
		q.createDate = System.currentTimeMillis();
		q.hasbAdopted = "0";
		questions.add(q);
		return q;
	}

	/** The asker's follow-up in the thread of a main answer. */
	Answer addFollowUp(int questionId, int mainId, String content) {
		Question q = question(questionId);
		Answer main = answer(mainId);
		if (q == null || main == null || main.questionId != questionId || main.mainId != main.id) {
			throw new IllegalArgumentException("no main answer " + mainId + " on question " + questionId);
		}
		Answer a = newAnswer(questionId, "user", q.userId, content);
		a.mainId = mainId;
		return a;
	}

	/** A new phone order; gives the payload the push service delivers to the lawyers. */
	Map<String, Object> addOrder(int userId, String userAccount, String userType, String lawType) {
		Order o = new Order();
		o.id = nextId(orders, x -> x.id);
		o.createDate = System.currentTimeMillis();
		o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createDate)) + String.format("%03d", o.id % 1000);
		o.userId = userId;
		o.userAccount = userAccount;
		o.userType = userType;
		o.lawType = lawType;
		o.orderstatus = 1;
		o.appraisestatus = "0";
		orders.add(o);
		return obj("msgType", 1, "orderNo", o.orderNo, "userAccount", userAccount, "lawType", lawType,
				"userType", "1".equals(userType) ? "qiye" : "geren", "createDate", date(o.createDate));
	}

	/** The user picks lawyerId, one of the lawyers who asked for the order, over the one who grabbed it. */
	Map<String, Object> chooseLawyer(String orderNo, int lawyerId) {
		Order o = order(orderNo);
		if (o == null || lawyer(lawyerId) == null) {
			throw new IllegalArgumentException("no order " + orderNo + " or lawyer " + lawyerId);
		}
		o.lawyerId = lawyerId;
		return msg(true);
	}

	void setVersion(String versionNo, int isForcedUpdate) throws IOException {
		version.versionNo = versionNo;
		version.isForcedUpdate = isForcedUpdate;
		version.uploaded = date(System.currentTimeMillis());
		makePackage();
	}
}

/*
 * Sends HTTP requests through one shared RestClient and turns the responses into entity objects
 * with one shared Gson instance. The endpoint addresses are loaded once, at class initialization,
 * from a string-array resource into the public interfaceUrl fields. Callers pick one of those URLs
 * and pass it to the matching static method. Every request method follows the same contract: it
 * logs the URL and the raw response, and on success returns the parsed value. On a caught failure
 * it returns null (or true for the login checks) and puts the exception text into the caller's
 * MessageEntity, if one was given.
 */
package com.privatra.util;

import android.content.res.Resources;

import com.privatra.R;
import com.privatra.entity.BookEntity;
import com.privatra.entity.BookOrderEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.CheckPointEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.LabaEntity;
import com.privatra.entity.MessageEntity;
import com.privatra.entity.UserEntity;
import com.privatra.entity.VersionEntity;
import com.privatra.net.RestClient;
import com.privatra.net.RestClient.RestHttpException;
import com.privatra.net.RestClient.ServerStatusException;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求及返回结果解析
 */
public class ServiceApi {

	
	/**
	 * Each index picks the slot of webInterfaces that the interfaceUrl field with the same number
	 * reads.
	 */
	private final static int interfaceIndex0 = 0;
	private final static int interfaceIndex1 = 1;
	private final static int interfaceIndex2 = 2;
	private final static int interfaceIndex3 = 3;
	private final static int interfaceIndex4 = 4;
	private final static int interfaceIndex5 = 5;
	private final static int interfaceIndex6 = 6;
	private final static int interfaceIndex7 = 7;
	private final static int interfaceIndex8 = 8;
	private final static int interfaceIndex9 = 9;
	
	private final static int interfaceIndex10 = 10;
	private final static int interfaceIndex11 = 11;
	private final static int interfaceIndex12 = 12;
	private final static int interfaceIndex13 = 13;
	private final static int interfaceIndex14 = 14;
	private final static int interfaceIndex15 = 15;
	private final static int interfaceIndex16 = 16;
	private final static int interfaceIndex17 = 17;
	private final static int interfaceIndex18 = 18;
	private final static int interfaceIndex19 = 19;
	
	private final static int interfaceIndex20 = 20;
	private final static int interfaceIndex21 = 21;
	private final static int interfaceIndex22 = 22;
	private final static int interfaceIndex23 = 23;
	private final static int interfaceIndex24 = 24;
	
	
	private static String soapNamespace = "http://tempuri.org/";
	private static String serviceUrl = "http://api.service.example/app.asmx";
	
	
	public static String messageChapterNotFree = "Chapter is Not Free!";       //章节未购买
	public static String messageInsufficientBalance = "Insufficient balance!"; //余额不足
	public static String messageNeedLogin = "Need Login!";                     //需要登录
	public static String messageBookNotFound = "Book not Find!";               //该书不存在
	public static String messageChapterNotFound = "Chapter not Find!";         //指定章节不存在
	public static String messageSystemError = "System Error!";                 //系统错误
	public static String messageParamsError = "Params Error!";                 //传值错误，参数错误
	
	public static String chapterSplitMarker = "<!!#chapter_split#!!>";   //章节的分隔标记
	
	
	/**
	 * Holds 24 endpoint addresses filled by the static block below; any slot the resource does not
	 * cover stays an empty string.
	 */
	private static String[] webInterfaces = new String[24];
	
	/**
	 * 从资源数组 webInterfaceList 读取接口地址，其中的 ## 替换为 &
	 */
	static{
		// Class initialization depends on the GlobalDATA singleton already holding usable
		// Resources, so this class must not be touched before that object exists.
		Resources res = GlobalDATA.getInstance().getResources();
		String[] readServiceUrls = res.getStringArray(R.array.webInterfaceList);
		// Every slot is first set to an empty string, so no interfaceUrl field is null when the
		// resource array is shorter; for example, with 20 entries, interfaceUrl20 to
		// interfaceUrl23 are all "".
		for(int i = 0; i < webInterfaces.length; i ++){
			webInterfaces[i] = "";
		}
		
		for(int i = 0; i < readServiceUrls.length; i ++){
			// replaceAll treats "##" as a regex, which here matches the two literal characters, so
			// a resource entry "a=1##b=2" becomes "a=1&b=2".
			webInterfaces[i] = readServiceUrls[i].replaceAll("##", "&");
		}
	}
	
	/**
	 * Java runs static initializers in textual order, so the filling block above must stay before
	 * these fields; moved below them, every interfaceUrl field would read null.
	 */
	public static final String interfaceUrl0 = webInterfaces[interfaceIndex0];
	
	public static final String interfaceUrl1 = webInterfaces[interfaceIndex1];
	
	public static final String interfaceUrl2 = webInterfaces[interfaceIndex2];
	
	public static final String interfaceUrl3 = webInterfaces[interfaceIndex3];
	
	public static final String interfaceUrl4 = webInterfaces[interfaceIndex4];
	
	public static final String interfaceUrl5 = webInterfaces[interfaceIndex5];
	
	public static final String interfaceUrl6 = webInterfaces[interfaceIndex6];
	
	public static final String interfaceUrl7 = webInterfaces[interfaceIndex7];
	
	public static final String interfaceUrl8 = webInterfaces[interfaceIndex8];
	
	public static final String interfaceUrl9 = webInterfaces[interfaceIndex9];
	
	public static final String interfaceUrl10 = webInterfaces[interfaceIndex10];
	
	public static final String interfaceUrl11 = webInterfaces[interfaceIndex11];
	
	public static final String interfaceUrl12 = webInterfaces[interfaceIndex12];
	
	public static final String interfaceUrl13 = webInterfaces[interfaceIndex13];
	
	public static final String interfaceUrl14 = webInterfaces[interfaceIndex14];
	
	public static final String interfaceUrl15 = webInterfaces[interfaceIndex15];
	
	public static final String interfaceUrl16 = webInterfaces[interfaceIndex16];
	
	public static final String interfaceUrl17 = webInterfaces[interfaceIndex17];
	
	public static final String interfaceUrl18 = webInterfaces[interfaceIndex18];
	
	
	public static final String interfaceUrl19 = webInterfaces[interfaceIndex19];
	
	public static final String interfaceUrl20 = webInterfaces[interfaceIndex20];
	
	public static final String interfaceUrl21 = webInterfaces[interfaceIndex21];
	
	public static final String interfaceUrl22 = webInterfaces[interfaceIndex22];
	
	public static final String interfaceUrl23 = webInterfaces[interfaceIndex23];
	
	/**
	 * The single client used by every request method in this class; it is created once in the
	 * static block below.
	 */
	private static RestClient requestClient = null;
	
	private static com.google.gson.GsonBuilder gsonBuilder = null;
	/**
	 * Built from a default GsonBuilder and reused by all parsing methods.
	 */
	private static com.google.gson.Gson gson = null;
	
	/**
	 * Generic Type objects passed to gson.fromJson; they stay null until the static block below
	 * runs, which happens during class initialization, before any method can be called.
	 */
	public static Type chapterType = null, bookType = null, chapterListType = null,
			    userType = null, versionType = null, labaListType = null,
			    bookOrderType = null, checkPointType = null;
	static{
		// The client gets the GlobalDATA instance, so it shares the same application-wide object
		// that the URL loading uses.
		requestClient = new RestClient(GlobalDATA.getInstance());
		gsonBuilder = new com.google.gson.GsonBuilder();
		gson = gsonBuilder.create();
		 
		// Each token is a subclass, so Gson can read the generic argument that erasure would
		// otherwise lose; for example, chapterListType yields ChapterEntity elements, not generic
		// maps.
		chapterType = new ChapterTypeToken2().getType();
		bookType = new BookTypeToken().getType();
		chapterListType = new ChapterListTypeToken().getType();
		
		userType = new UserEntityTypeToken().getType();
		
		versionType = new VersionEntityTypeToken().getType();
		
		labaListType = new LabaEntityListTypeToken().getType();
		
		bookOrderType = new BookOrderEntityTypeToken().getType();
		
		checkPointType = new CheckPointEntityTypeToken().getType();
	}
	
	
	/**
	 * 返回章节实体
	 * @param url
	 * @param message
	 * @return
	 */
	public static ChapterEntity getChapter(String url, MessageEntity message){
		
		// Stays null unless the request and the parse both succeed; callers treat a null return as
		// failure and read message.message for the reason.
		ChapterEntity chapterEntity = null;
		
		AppLog.info(""+url);
		
		try{
			// Any transport or status failure surfaces as one of the three exceptions caught
			// below; none of them is rethrown.
			String response = requestClient.get(url);
			
			AppLog.info(""+response);
			
			chapterEntity = gson.fromJson(response, chapterType);
			
			// Copies the server field Chapter_ID into ID, so code that works with the generic ID
			// field sees the chapter's server id.
			chapterEntity.ID = chapterEntity.Chapter_ID;
			
		}catch(RestHttpException se){
			// The error text is stored only when the caller passed a MessageEntity; message.status
			// is left unchanged, so the text is the only failure detail the caller gets.
			if(message != null){
				message.message = se.getMessage();
			}
			AppLog.error("" + se.getMessage());
		} catch(org.apache.http.client.ClientProtocolException ioe){
			if(message != null){
				message.message = ioe.getMessage();
			}
			AppLog.error("" + ioe.getMessage());
		}catch(ServerStatusException xe){
			if(message != null){
				message.message = xe.getMessage();
			}
			AppLog.error("" + xe.getMessage());
		}
		
		return chapterEntity;
	}
	
	/**
	 * 返回章节列表
	 * 
	 * @param url
	 * @param message
	 * @return
	 */
	public static List<ChapterEntity> getChapterList(String url, MessageEntity message){
		
		List<ChapterEntity> chapterEntities = null;
		
		AppLog.info(""+url);
		
		try{
			String  response = requestClient.get(url);
			
			AppLog.info(""+response);
			
			// chapterListType makes Gson build a List of ChapterEntity objects; each element then
			// needs the ID copy done in the loop below.
			chapterEntities = gson.fromJson(response, chapterListType);
			
			// Same ID normalization as getChapter, applied to every chapter in the list.
			for(ChapterEntity chapterEntity : chapterEntities){
				chapterEntity.ID = chapterEntity.Chapter_ID;
			}
			
		}catch(RestHttpException se){
			if(message != null){
				message.message = se.getMessage();
			}
			AppLog.error("" + se.getMessage());
		} catch(org.apache.http.client.ClientProtocolException ioe){
			if(message != null){
				message.message = ioe.getMessage();
			}
			AppLog.error("" + ioe.getMessage());
		}catch(ServerStatusException xe){
			if(message != null){
				message.message = xe.getMessage();
			}
			AppLog.error("" + xe.getMessage());
		}
		
		return chapterEntities;
	}
	
	/**
	 * 返回书籍实体
	 * 
	 * @param url
	 * @param message
	 * @return
	 */
	public static BookEntity getBook(String url, MessageEntity message){
		
		BookEntity bookEntity = null;
		
		AppLog.info(""+url);
		
		try{
			String response = requestClient.get(url);
			
			AppLog.info(""+response);
			
			bookEntity = gson.fromJson(response, bookType);
			
				// For books, ID is taken from SiteBookID rather than from a chapter field.
				bookEntity.ID = bookEntity.SiteBookID;
		
		}catch(RestHttpException se){
			if(message != null){
				message.message = se.getMessage();
			}
			AppLog.error("" + se.getMessage());
		} catch(org.apache.http.client.ClientProtocolException ioe){
			if(message != null){
				message.message = ioe.getMessage();
			}
			AppLog.error("" + ioe.getMessage());
		}catch(ServerStatusException xe){
			if(message != null){
				message.message = xe.getMessage();
			}
			AppLog.error("" + xe.getMessage());
		}
		
		return bookEntity;
	}
	
	/**
	 * 返回书籍实体，解析失败时返回null
	 * 
	 * @param url
	 * @param message
	 * @return
	 */
	public static BookEntity getBookQuietly(String url, MessageEntity message){
		
		BookEntity bookEntity = null;
		
		AppLog.info(""+url);
		
		try{
			String response = requestClient.get(url);
			
			AppLog.info(""+response);
			
			// This inner try catches any exception from parsing or from the ID copy, including a
			// null parse result whose field access throws. The method then returns null without
			// touching message, while network failures are still reported through message as
			// usual.
			try{
				bookEntity = gson.fromJson(response, bookType);
				
				bookEntity.ID = bookEntity.SiteBookID;
			}catch(Exception e){
				bookEntity = null;
			}
			
		}catch(RestHttpException se){
			if(message != null){
				message.message = se.getMessage();
			}
			AppLog.error("" + se.getMessage());
		} catch(org.apache.http.client.ClientProtocolException ioe){
			if(message != null){
				message.message = ioe.getMessage();
			}
			AppLog.error("" + ioe.getMessage());
		}catch(ServerStatusException xe){
			if(message != null){
				message.message = xe.getMessage();
			}
			AppLog.error("" + xe.getMessage());
		}
		
		return bookEntity;
	}
	
	/**
	 * 返回用户实体
	 * 
	 * @param url
	 * @param message
	 * @return
	 */
	public static UserEntity getUser(String url, List<org.apache.http.NameValuePair> params, MessageEntity message){
		
		// Unlike the chapter and book getters, the parsed user is returned as is, with no ID field
		// copied.
		UserEntity userEntity = null;
		
		AppLog.info(""+url);
		
		try{
			// The request is sent with postParams instead of get, so the form parameters in params
			// travel in the request body.
			String response = requestClient.postParams(url, params);
			
			AppLog.info(""+response);
			
			userEntity = gson.fromJson(response, userType);
			
		}catch(RestHttpException se){
			if(message != null){
				message.message = se.getMessage();
			}
			AppLog.error("" + se.getMessage());
		} catch(org.apache.http.client.ClientProtocolException ioe){
			if(message != null){
				message.message = ioe.getMessage();
			}
			AppLog.error("" + ioe.getMessage());
		}catch(ServerStatusException xe){
			if(message != null){
				message.message = xe.getMessage();
			}
			AppLog.error("" + xe.getMessage());
		}
		
		return userEntity;
	}
	
	/**
	 * 取JSON返回数据
	 * 
	 * @param url
	 * @param params
	 * @param message
	 */
	public static void submitFeedback(String url, List<org.apache.http.NameValuePair> params, MessageEntity message){
		
		AppLog.info(""+url);
		
		try{
			String response = requestClient.postParams(url, params);
			
			AppLog.info(""+response);
			
			// The body is parsed only when a MessageEntity is given; with a null message, the
			// response is only logged and nothing is returned.
			if(message != null){
				
					JSONObject json = new JSONObject(response);
					
					// Fields are assigned in order: status, then message, then feedbackId into
					// intParam1. If feedbackId is missing, status and message are already set from
					// the JSON, and then the JSONException handler overwrites message with the
					// exception text.
					message.status = json.getInt("status");
					message.message = json.getString("message");
					message.intParam1 = json.getInt("feedbackId");
				
			}
		}catch(RestHttpException se){
			if(message != null){
				message.message = se.getMessage();
			}
			AppLog.error("" + se.getMessage());
		} catch(org.apache.http.client.ClientProtocolException ioe){
			if(message != null){
				message.message = ioe.getMessage();
			}
			AppLog.error("" + ioe.getMessage());
		}catch(ServerStatusException xe){
			if(message != null){
				message.message = xe.getMessage();
			}
			AppLog.error("" + xe.getMessage());
		}catch(JSONException jsonException){
			if(message != null){
				message.message = jsonException.getMessage();
			}
			AppLog.error("" + jsonException.getMessage());
		}
		
	}
	
	/**
	 * 简化服务，该类请求，不论是否返回数据，请求起到作用即可
	 * @param url
	 * @param entity
	 * @param message
	 */
	public static void sendRequest(String url, HttpEntity entity, MessageEntity message){
		
		AppLog.info(""+url);
		
		try{
			// The response body is only logged; a caller can tell that the request failed only
			// from message.message being set.
			String response = requestClient.postEntity(url, entity);
			
			AppLog.info(""+response);
			
		}catch(RestHttpException se){
			if(message != null){
				message.message = se.getMessage();
			}
			AppLog.error("" + se.getMessage());
		} catch(org.apache.http.client.ClientProtocolException ioe){
			if(message != null){
				message.message = ioe.getMessage();
			}
			AppLog.error("" + ioe.getMessage());
		}catch(ServerStatusException xe){
			if(message != null){
				message.message = xe.getMessage();
			}
			AppLog.error("" + xe.getMessage());
		}
		
	}
	
	/**
	 * 登录验证
	 * 
	 * @param url
	 * @param message
	 * @return
	 */
	public static boolean checkLogin(String url, MessageEntity message){
		
		// Starts as true, and only a parsed status of zero or less turns it false. When the
		// request or the JSON parsing fails, the method still returns true and only message
		// carries the error text.
		boolean isLogin = true;
		AppLog.info(""+url);
		
        try{
        	String response = requestClient.get(url);
        	
        	AppLog.info(""+response);
        	
        	JSONObject json = new JSONObject(response);
        	
        	// The server message is copied before the status is read, so for a status of 0 the
        	// caller gets both false and the server's explanation. If the "message" key is
        	// missing, the JSONException skips the status check and the result stays true.
        	if(message != null){
        		message.message = json.getString("message");
        	}
                    
            // Worked cases: a status of 1 returns true, while 0 or -1 returns false.
            if(json.getInt("status") <= 0){
            	isLogin = false;
            }
            
		}catch(RestHttpException he) {
			if(message != null){
				message.message = he.getMessage();
			}
			AppLog.error("" + he.getMessage());
		}catch(org.apache.http.client.ClientProtocolException e){
			if(message != null){
				message.message = e.getMessage();
			}
			AppLog.error("" + e.getMessage());
		}catch(ServerStatusException e){
			if(message != null){
				message.message = e.getMessage();
			}
			AppLog.error("checkLogin:" + e.getMessage());
		}catch(JSONException e){
			if(message != null){
				message.message = e.getMessage();
			}
			AppLog.error("" + e.getMessage());
		}
		
		
		return isLogin;
	}
	
	/**
	 * 登录验证
	 * 
	 * @param url
	 * @param message
	 * @return
	 */
	public static boolean checkLoginWithArgs(String url, List<org.apache.http.NameValuePair> params, MessageEntity message){
		
		// Same contract as checkLogin, including the true default on failure, but the request is
		// sent with postParams.
		boolean isLogin = true;
		AppLog.info(""+url);
		
        try{
        	String response = requestClient.postParams(url, params);
        	
        	AppLog.info(""+response);
        	
        	JSONObject json = new JSONObject(response);
        	
        	if(message != null){
        		message.message = json.getString("message");
        	}
                    
            // Any status of zero or less means not logged in; a positive value keeps the true
            // default.
            if(json.getInt("status") <= 0){
            	isLogin = false;
            }
            
		}catch(RestHttpException he) {
			if(message != null){
				message.message = he.getMessage();
			}
			AppLog.error("" + he.getMessage());
		}catch(org.apache.http.client.ClientProtocolException e){
			if(message != null){
				message.message = e.getMessage();
			}
			AppLog.error("" + e.getMessage());
		}catch(ServerStatusException e){
			if(message != null){
				message.message = e.getMessage();
			}
			AppLog.error("checkLogin:" + e.getMessage());
		}catch(JSONException e){
			if(message != null){
				message.message = e.getMessage();
			}
			AppLog.error("" + e.getMessage());
		}
		
		
		return isLogin;
	}
	
	/**
	 * 获取版本信息
	 * 
	 * @param url
	 * @param params
	 * @param message
	 * @return
	 */
	public static VersionEntity getVersion(String url, List<org.apache.http.NameValuePair> params, MessageEntity message){
		
		// Null unless the POST and the parse both succeed; failure text goes to message as in the
		// other getters.
		VersionEntity versionEntity = null;
		
		AppLog.info(""+url);
		
		try{
			String response = requestClient.postParams(url, params);
			
			AppLog.info(""+response);
			
			versionEntity = gson.fromJson(response, versionType);
			
		}catch(RestHttpException se){
			if(message != null){
				message.message = se.getMessage();
			}
			AppLog.error("" + se.getMessage());
		} catch(org.apache.http.client.ClientProtocolException ioe){
			if(message != null){
				message.message = ioe.getMessage();
			}
			AppLog.error("" + ioe.getMessage());
		}catch(ServerStatusException xe){
			if(message != null){
				message.message = xe.getMessage();
			}
			AppLog.error("" + xe.getMessage());
		}
		
		return versionEntity;
	}
	
	
	/**
	 * 取小喇叭列表
	 * @param url
	 * @param params
	 * @param message
	 * @return
	 */
	public static List<LabaEntity> getLabaList(String url, List<org.apache.http.NameValuePair> params, MessageEntity message){
		
		List<LabaEntity> labaList = null;
		
		AppLog.info(""+url);
		
		try{
			String response = requestClient.postParams(url, params);
			
			AppLog.info(""+response);
			
			// labaListType makes Gson return a list of LabaEntity objects instead of generic maps.
			labaList = gson.fromJson(response, labaListType);
			
		}catch(RestHttpException se){
			if(message != null){
				message.message = se.getMessage();
			}
			AppLog.error("" + se.getMessage());
		} catch(org.apache.http.client.ClientProtocolException ioe){
			if(message != null){
				message.message = ioe.getMessage();
			}
			AppLog.error("" + ioe.getMessage());
		}catch(ServerStatusException xe){
			if(message != null){
				message.message = xe.getMessage();
			}
			AppLog.error("" + xe.getMessage());
		}
		
		return labaList;
	}
	
	/**
	 * 不做结果解析，返回原始字符串
	 * @param url
	 * @param params
	 * @param message
	 * @return
	 */
	public static String postForString(String url, List<org.apache.http.NameValuePair> params, MessageEntity message){
		

		// Returns the raw POST body without parsing, or null after any of the caught failures.
		String response = null;
		
		AppLog.info(""+url);
		
		try{
			response = requestClient.postParams(url, params);
			
			AppLog.info(""+response);
			
			
		}catch(RestHttpException se){
			if(message != null){
				message.message = se.getMessage();
			}
			AppLog.error("" + se.getMessage());
		} catch(org.apache.http.client.ClientProtocolException ioe){
			if(message != null){
				message.message = ioe.getMessage();
			}
			AppLog.error("" + ioe.getMessage());
		}catch(ServerStatusException xe){
			if(message != null){
				message.message = xe.getMessage();
			}
			AppLog.error("" + xe.getMessage());
		}
		
		return response;
	}
	
	  
	/**
	 * 返回订阅状态
	 * 
	 * @param url
	 * @param message
	 * @return
	 */
	public static BookOrderEntity getBookOrder(String url, MessageEntity message){
		
		// Fetched with GET and parsed with bookOrderType; no field normalization is applied.
		BookOrderEntity bookOrderEntity = null;
		
		AppLog.info(""+url);
		
		try{
			String response = requestClient.get(url);
			
			AppLog.info(""+response);
			
			bookOrderEntity = gson.fromJson(response, bookOrderType);
			
			
		}catch(RestHttpException se){
			if(message != null){
				message.message = se.getMessage();
			}
			AppLog.error("" + se.getMessage());
		} catch(org.apache.http.client.ClientProtocolException ioe){
			if(message != null){
				message.message = ioe.getMessage();
			}
			AppLog.error("" + ioe.getMessage());
		}catch(ServerStatusException xe){
			if(message != null){
				message.message = xe.getMessage();
			}
			AppLog.error("" + xe.getMessage());
		}
		
		return bookOrderEntity;
	}
	
	/**
	 * 取原始字符串
	 * 
	 * @param api
	 * @param message
	 * @return
	 */
	public static String getRawString(String api, MessageEntity message){
		
		// GET counterpart of postForString: returns the unparsed body, or null when a caught
		// exception occurs.
		String responseStr = null;
		
		AppLog.info(""+api);
		
		try{
			String response = requestClient.get(api);
			
			AppLog.info(""+response);
			
			responseStr = response;
			
		}catch(RestHttpException se){
			if(message != null){
				message.message = se.getMessage();
			}
			AppLog.error("" + se.getMessage());
		} catch(org.apache.http.client.ClientProtocolException ioe){
			if(message != null){
				message.message = ioe.getMessage();
			}
			AppLog.error("" + ioe.getMessage());
		}catch(ServerStatusException xe){
			if(message != null){
				message.message = xe.getMessage();
			}
			AppLog.error("" + xe.getMessage());
		}
		
		return responseStr;
	}
	
	/**
	 * 下载文件到缓存目录，返回文件路径，失败返回null
	 * 
	 * @return
	 */
	public static String downloadFile(String api, String fileName, MessageEntity message){

		String downFile = null;
		
		AppLog.info(""+api);
		
		try{
			// The target path joins the cache directory and fileName with a slash; for example, a
			// cache directory "/x/cache" and fileName "a.txt" give "/x/cache/a.txt".
			FileCacheUtil cache = new FileCacheUtil();
			downFile = cache.getCacheDir() + "/" + fileName;
			
			// The path is computed before the download, so it must be reset in the handlers below;
			// otherwise a failed call would still return it.
			requestClient.download(api, downFile);
			
		}catch(RestHttpException se){
			if(message != null){
				message.message = se.getMessage();
			}
			AppLog.error("" + se.getMessage());
			// A null return therefore means one of the caught download failures happened, with the
			// reason in message.message.
			downFile = null;
		} catch(org.apache.http.client.ClientProtocolException ioe){
			if(message != null){
				message.message = ioe.getMessage();
			}
			AppLog.error("" + ioe.getMessage());
			downFile = null;
		}
		
		return downFile;
	}
	
	/**
	 * 取断点实体
	 * @param api
	 * @param params
	 * @param message
	 * @return
	 */
	public static CheckPointEntity getCheckPoint(String api, List<org.apache.http.NameValuePair> params, MessageEntity message){
		
		// Posted with params and parsed into a CheckPointEntity through checkPointType; it stays
		// null when a caught failure occurs.
		CheckPointEntity checkPoint = null;
		
		AppLog.info(""+api);
		
		try{
			String response = requestClient.postParams(api, params);
			
			AppLog.info(""+response);
			
			checkPoint = gson.fromJson(response, checkPointType);
			
		}catch(RestHttpException se){
			if(message != null){
				message.message = se.getMessage();
			}
			AppLog.error("" + se.getMessage());
		} catch(org.apache.http.client.ClientProtocolException ioe){
			if(message != null){
				message.message = ioe.getMessage();
			}
			AppLog.error("" + ioe.getMessage());
		}catch(ServerStatusException xe){
			if(message != null){
				message.message = xe.getMessage();
			}
			AppLog.error("" + xe.getMessage());
		}
		
		return checkPoint;
	}
	
}

/*
 * Sends one HTTP POST per instance on its own thread and reports the outcome back through an
 * Android Messenger. Every constructor except the empty one stores a request kind in type and the
 * values that kind needs in fields, then calls start(). Building the object is therefore what
 * launches the request. run() builds a POST to url with fixed timeouts and a "hmfl" header, picks
 * a form body by type and executes it. It turns the status code or an I/O failure into a result
 * string, which sendBackMsg() wraps in a Message tagged with what and hands to the messenger.
 * Fields are written only before start() and afterwards only read by the worker thread.
 */
package com.velnezo.redhat.net;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.bean.UserRegistInfo;
import com.velnezo.redhat.util.DES3;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PostNetUtilThread1 extends Thread
{
    private String     url;
    
    /**
     * Request kind set by the constructor, from 0 to 17. run() gives types 1 and 3 through 17
     * their own form bodies. Every other value, such as 0 from the map constructor or the empty
     * constructor's default, and 2, falls to the final fixed-body branch.
     */
    private int        type;
    
    /**
     * Receiver of the reply; sendBackMsg calls send on it without a null check, so it must be set
     * before the request finishes.
     */
    private Messenger  messenger;
    
    private String     phone;
    
    private UserRegistInfo registInfo;
    
    private Map<String, String> paramsMap;
    
    /**
     * Copied into Message.what so the receiver can tell which request answered. Because it is a
     * boxed Integer, a null here throws NullPointerException on the worker thread when the reply
     * is built, and no reply is sent.
     */
    private Integer    what;
    
    /**
     * Paging values read by types 4, 6 and 14 and sent as decimal text. For example, pageNo 2 with
     * pageSize 20 becomes the form pairs pageNo=2 and pageSize=20.
     */
    private int        pageNo;
    
    private int        pageSize;
    
    /**
     * Shared by several kinds: types 5, 11, 12, 13, 14 and 17 store their lawyerId here, and the
     * type 9 and 10 constructors store their userId argument here. In all of these cases run()
     * sends it under the "lawyerId" key.
     */
    private int        lawyerId;
    
    private String     content;
    
    private int        questionId;
    
    private int        accountId;
    
    private String     accountType;
    
    private int        answerId;
    
    private int        mainId;
    
    private String     picSuffix;
    
    private String     goodAt;
    
    private String     headPicStr;
    
    private String     serviceType;
    
    private String     orderNo;
    
    private String     deviceType;
    
    private int        value;
    
    private long orderId;

    /**
     * Does not call start(), so nothing is sent unless a caller starts the thread itself; every
     * field keeps its default, with type at 0.
     */
    public PostNetUtilThread1()
    {
        
    }
    
    /**
     * Marks type 0, which has no form branch in run(), so the request goes out with the final
     * branch's fixed body.
     */
    public PostNetUtilThread1(String url, Messenger messenger, Integer what, Map<String, String> paramsMap)
    {
        type = 0;
        this.url = url;
        this.messenger = messenger;
        this.what = what;
        this.paramsMap = paramsMap;
        // start() comes last so every assignment above happens before run() can read the fields.
        // Thread.start() guarantees that visibility only for writes made before the call.
        start();
    }

    public PostNetUtilThread1(String url, Messenger messenger, UserRegistInfo info, Integer what)
    {
        type = 1;
        this.url = url;
        this.messenger = messenger;
        this.registInfo = info;
        this.what = what;
        start();
    }
    
    /**
     * Type 2 has no form branch in run() either, so it also sends the final branch's fixed body.
     */
    public PostNetUtilThread1(String url, Messenger messenger, Integer what)
    {
        type = 2;
        this.url = url;
        this.messenger = messenger;
        this.what = what;
        start();
    }
    
    public PostNetUtilThread1(String url, Messenger messenger, String phone, Integer what)
    {
        type = 3;
        this.url = url;
        this.messenger = messenger;
        this.phone = phone;
        this.what = what;
        start();
    }
    
    public PostNetUtilThread1(String url,Messenger messenger ,int pageNo ,int pageSize ,Integer what) {
        type = 4;
        this.url = url;
        this.messenger = messenger;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.what = what;
        start();
    }
    
    
    /**
     * In run(), a null content is concatenated with an empty string and so is sent as the text
     * "null" rather than left out.
     */
    public PostNetUtilThread1(String url,Messenger messenger,int lawyerId ,String content,int questionId ,Integer what) {
        type = 5;
        this.url = url;
        this.messenger = messenger;
        this.lawyerId = lawyerId;
        this.content = content;
        this.questionId = questionId;
        this.what = what;
        start();
    }
    

    public PostNetUtilThread1(String url,Messenger messenger,int questionId,int pageNo ,int pageSize,int accountId,String accountType ,Integer what) {
        type = 6;
        this.url = url;
        this.messenger = messenger;
        this.questionId = questionId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.accountId = accountId;
        this.accountType = accountType;
        this.what = what;
        start();
    }
    
    /**
     * Type 7 takes (int, int, String, Integer), while type 8 below takes (int, int, String, int,
     * Integer). The argument count and order alone decide which kind a call creates.
     */
    public PostNetUtilThread1(String url,Messenger messenger,int accountId,int answerId,String accountType ,Integer what) {
        type = 7;
        this.url = url;
        this.messenger = messenger;
        this.accountId = accountId;
        this.answerId = answerId;
        this.accountType = accountType;
        this.what = what;
        start();
    }
    
    public PostNetUtilThread1(String url,Messenger messenger,int questionId,int mainId,String accountType ,int accountId,Integer what) {
        type = 8;
        this.url = url;
        this.messenger = messenger;
        this.questionId = questionId;
        this.mainId = mainId;
        this.accountType = accountType;
        this.accountId = accountId;
        this.what = what;
        start();
    }
    
    /**
     * The userId argument goes into lawyerId. registInfo must be non-null because run()
     * dereferences it for every optional field of type 9.
     */
    public PostNetUtilThread1(String url,Messenger messenger,UserRegistInfo info ,int userId,String picSuffix ,Integer what) {
        type = 9;
        this.url = url;
        this.messenger = messenger;
        this.registInfo = info;
        this.lawyerId = userId;
        this.picSuffix = picSuffix;
        this.what = what;
        start();
    }
    
    /**
     * Type 10 takes (String, int, Integer), while type 12 takes (int, String, Integer). Only the
     * position of the string tells the two kinds apart.
     */
    public PostNetUtilThread1(String url,Messenger messenger,String goodAt ,int userId,Integer what) {
        type = 10;
        this.url = url;
        this.messenger = messenger;
        this.goodAt = goodAt;
        this.lawyerId = userId;
        this.what = what;
        start();
    }
    
    public PostNetUtilThread1(String url,Messenger messenger,int lawyerId,String headPicStr,String picSuffix ,Integer what) {
        type = 11;
        this.url = url;
        this.messenger = messenger;
        this.lawyerId = lawyerId;
        this.headPicStr = headPicStr;
        this.picSuffix = picSuffix;
        this.what = what;
        start();
    }
    
    public PostNetUtilThread1(String url, Messenger messenger,
            int lawyerId, String orderNo,Integer what) {
        type = 12;
        this.url = url;
        this.messenger = messenger;
        this.lawyerId = lawyerId;
        this.orderNo = orderNo;
        this.what = what;
        start();
    }
    
    public PostNetUtilThread1(String url, Messenger messenger,
            int lawyerId,Integer what) {
        type = 13;
        this.url = url;
        this.messenger = messenger;
        this.lawyerId = lawyerId;
        this.what = what;
        start();
    }
    
    /**
     * The boxed Integers are unboxed into int fields here. A null lawyerId, pageNo or pageSize
     * therefore throws NullPointerException in the constructor, before start() is reached.
     */
    public PostNetUtilThread1(String url, Messenger messenger,
            Integer lawyerId,Integer pageNo,Integer pageSize,Integer what) {
        type = 14;
        this.url = url;
        this.messenger = messenger;
        this.lawyerId = lawyerId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.what = what;
        start();
    }
    
    public PostNetUtilThread1(String url, Messenger messenger,
            String serviceType,String orderNo,Integer what) {
        type = 15;
        this.url = url;
        this.messenger = messenger;
        this.serviceType = serviceType;
        this.orderNo = orderNo;
        this.what = what;
        start();
    }
    
    // A long orderId keeps this apart from the (int lawyerId, Integer what) form above.
    public PostNetUtilThread1(String url, Messenger messenger,
            long orderId,Integer what) {
        type = 16;
        this.url = url;
        this.messenger = messenger;
        this.orderId = orderId;
        this.what = what;
        start();
    }
    
    /**
     * bol is never read. It only gives this overload a signature distinct from the type 4
     * constructor, which also takes (int, int, Integer).
     */
    public PostNetUtilThread1(String url, Messenger messenger,
            int lawyerId,int value,Integer what,boolean bol) {
        type = 17;
        this.url = url;
        this.messenger = messenger;
        this.lawyerId = lawyerId;
        this.value = value;
        this.what = what;
        start();
    }
    
    @Override
    @SuppressWarnings("deprecation")
    public void run()
    {
        // 创建Httpclient对象
        HttpClient httpClient = new DefaultHttpClient();
        // 创建HttpPost对象
        HttpPost httpPost = new HttpPost(url);
        System.err.println("url" + url);

        // 设置请求和传输超时时间
        HttpParams httpParameters = new BasicHttpParams();
        // A connection attempt gives up after 5000 ms and a stalled read after 10000 ms. Either
        // timeout surfaces as an IOException and ends in the "network timeout" reply below.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);

        httpPost.setParams(httpParameters);

        try
        {
            // The header value is computed by DES3.encrypt3DES from two constants on every run. If
            // encryption throws, the exception is only printed and the request still goes out,
            // just without the "hmfl" header.
            httpPost.addHeader("hmfl", DES3.encrypt3DES("www.legal-service.example",
                    "YOUR_3DES_KEY_PLACEHOLDER"));
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
        }

        // Only the three checked exceptions below are caught. A RuntimeException in this block,
        // such as a NullPointerException from a null registInfo, ends the thread without any
        // reply.
        try
        {
            // Type 1 adds all nine registration fields without null checks, unlike type 9. It also
            // adds the fixed device type and the value of MyApplication's getCid(); type 3 adds
            // the same two extra pairs.
            if (type == 1)
            {
                // 输入参数的设置
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("firstName", registInfo.getFirstName()));
                nameValuePair.add(new BasicNameValuePair("lastName", registInfo.getLastName()));
                nameValuePair.add(new BasicNameValuePair("licenceNo", registInfo.getLicenceNo()));
                nameValuePair.add(new BasicNameValuePair("phone", registInfo.getPhone()));
                nameValuePair.add(new BasicNameValuePair("licenceFile", registInfo.getLicenceFile()));
                nameValuePair.add(new BasicNameValuePair("fileSurfix", registInfo.getFileSurfix()));
                nameValuePair.add(new BasicNameValuePair("cityId", registInfo.getCityId() + ""));
                nameValuePair.add(new BasicNameValuePair("goodAt", registInfo.getGoodAt()));
                nameValuePair.add(new BasicNameValuePair("identifyNo", registInfo.getIdentifyNo()));
               nameValuePair.add(new BasicNameValuePair("deviceType", "android"));
               nameValuePair.add(new BasicNameValuePair("token", MyApplication.getInstance().getCid()));
                // 设置请求实体
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if (type == 3)
            {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("phone", this.phone));
                nameValuePair.add(new BasicNameValuePair("deviceType", "android"));
                nameValuePair.add(new BasicNameValuePair("token", MyApplication.getInstance().getCid()));
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if(type == 4) {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("pageNo", pageNo+""));
                nameValuePair.add(new BasicNameValuePair("pageSize", pageSize+""));
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if (type == 5) {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("lawyerId", lawyerId+""));
                nameValuePair.add(new BasicNameValuePair("content", content+""));
                nameValuePair.add(new BasicNameValuePair("questionId", questionId+""));
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if (type == 6) {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("questionId", questionId+""));

                nameValuePair.add(new BasicNameValuePair("pageNo", pageNo+""));
                nameValuePair.add(new BasicNameValuePair("pageSize", pageSize+""));
                nameValuePair.add(new BasicNameValuePair("accountId", accountId+""));
                nameValuePair.add(new BasicNameValuePair("accountType", accountType));
                
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if (type == 7) {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("accountId", accountId+""));
                nameValuePair.add(new BasicNameValuePair("answerId", answerId+""));
                nameValuePair.add(new BasicNameValuePair("accountType", accountType));
                
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if (type == 8) {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("questionId", questionId+""));
                nameValuePair.add(new BasicNameValuePair("mainId", mainId+""));
                nameValuePair.add(new BasicNameValuePair("accountType", accountType));
                nameValuePair.add(new BasicNameValuePair("accountId", accountId+""));
                // Prints the type 8 pairs to standard error before encoding. The other branches
                // print only selected values, as in type 11.
                System.err.println("nameValuePair"+nameValuePair.toString());
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if (type == 9) {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                // Type 9 adds each registration text field only when it is non-null, so an unset
                // field is left out of the form instead of being sent. fileSuffix, cityId and
                // lawyerId are always included.
                if(registInfo.getFirstName()!=null) {
                    nameValuePair.add(new BasicNameValuePair("firstName", registInfo.getFirstName()));
                }
                if(registInfo.getLastName()!=null) {
                    nameValuePair.add(new BasicNameValuePair("lastName", registInfo.getLastName()));
                }
                if(registInfo.getLicenceNo()!=null) {
                    nameValuePair.add(new BasicNameValuePair("licenceNo", registInfo.getLicenceNo()));
                }
                if(registInfo.getLicenceFile()!=null){
                    nameValuePair.add(new BasicNameValuePair("licenceFile", registInfo.getLicenceFile()));
                }
                nameValuePair.add(new BasicNameValuePair("fileSuffix", picSuffix));
                nameValuePair.add(new BasicNameValuePair("cityId", registInfo.getCityId()+""));
                if(registInfo.getIdentifyNo()!=null){
                    nameValuePair.add(new BasicNameValuePair("identifyNo", registInfo.getIdentifyNo()));
                }
                nameValuePair.add(new BasicNameValuePair("lawyerId", lawyerId+""));
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if(type==10){
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("goodAt", goodAt));
                nameValuePair.add(new BasicNameValuePair("lawyerId", lawyerId+""));
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if(type==11){
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                System.err.println("lawyerId"+lawyerId);
                nameValuePair.add(new BasicNameValuePair("lawyerId", lawyerId+""));
                System.err.println("headPicStr           "+headPicStr);
                nameValuePair.add(new BasicNameValuePair("headPicStr", headPicStr));
                nameValuePair.add(new BasicNameValuePair("picSuffix", picSuffix));
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if(type==12){
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("lawyerId", lawyerId+""));
                nameValuePair.add(new BasicNameValuePair("orderNo", orderNo));
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if(type==13){
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("lawyerId", lawyerId+""));
                // Type 13 always sends duration as "1"; only lawyerId varies between calls.
                nameValuePair.add(new BasicNameValuePair("duration", "1"));
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if(type==14){
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("lawyerId", lawyerId+""));
                nameValuePair.add(new BasicNameValuePair("pageNo", pageNo+""));
                nameValuePair.add(new BasicNameValuePair("pageSize", pageSize+""));
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if(type==15){
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("serviceType", serviceType));
                nameValuePair.add(new BasicNameValuePair("orderNo", orderNo));
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if(type==16){
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                // orderId is a long, so a value such as 1234567890123 is sent in full as decimal
                // text.
                nameValuePair.add(new BasicNameValuePair("orderId", orderId+""));
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else if(type == 17){
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("lawyerId", lawyerId+""));
                nameValuePair.add(new BasicNameValuePair("value",value+""));
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePair,
                        "utf-8");
                httpPost.setEntity(entity);
            }
            else
            {
                // Fallback for type 0, type 2 and any other unmatched value. It sends a fixed
                // literal body labelled text/json, whatever the constructor stored.
                StringEntity se = new StringEntity("dfvdg", "utf-8");
                // 设置content_type
                se.setContentType("text/json");
                se.setContentEncoding(new BasicHeader(
                        HTTP.CONTENT_TYPE,
                        "application/json"));
                httpPost.setEntity(se);
            }

            // 开始执行客户端的请求，返回响应
            HttpResponse httpResponse = httpClient.execute(httpPost);
            
            // 获取响应的状态码
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Only status 200 passes the body on. Every other code, handled alike by the 404, 500
            // and final branches, sends the failure prefix followed by the number. For example, a
            // 503 reply yields the prefix with "503" appended, so receivers must tell a body from
            // a failure by its text.
            if (statusCode == HttpStatus.SC_OK)
            {
                // EntityUtils.toString reads the whole body into memory. It decodes the body with
                // the charset the response declares and falls back to ISO-8859-1 when none is
                // given.
                String entity = EntityUtils.toString(httpResponse.getEntity());
                sendBackMsg(entity);

            }
            else if (statusCode == HttpStatus.SC_NOT_FOUND)
            {
                sendBackMsg("请求数据失败" + statusCode);
            }
            else if (statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR)
            {
                sendBackMsg("请求数据失败" + statusCode);
            }
            else
            {
                sendBackMsg("请求数据失败" + statusCode);

            }

        }
        catch (UnsupportedEncodingException e)
        {
            
            // UnsupportedEncodingException is a subclass of IOException, so this handler has to
            // come before the IOException one to take effect. Like the ParseException handler, it
            // only prints, and the caller receives no Message for these failures.
            e.printStackTrace();
        }
        catch (ParseException e)
        {
            
            e.printStackTrace();
        }
        catch (IOException e)
        {
            // Any other IOException, whether a connect timeout, a read timeout or a refused
            // connection, produces the same timeout text. The receiver cannot tell these causes
            // apart from the string.
            sendBackMsg("网络超时");
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh Message whose what comes from the field and whose data Bundle holds the
     * result under the key "result". Receivers read it back with getData().getString("result"). If
     * the Messenger's target is gone, send throws RemoteException, which is printed and dropped,
     * so the reply is lost without a retry.
     */
    private void sendBackMsg(String result)
    {
        Message msg = new Message();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        msg.setData(bundle);
        try
        {
            messenger.send(msg);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }
}

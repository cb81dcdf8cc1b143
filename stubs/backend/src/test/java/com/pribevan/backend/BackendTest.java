package com.pribevan.backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BackendTest {
    private static Backend backend;

    @BeforeClass
    public static void up() throws Exception {
        backend = Backend.start(0);
    }

    @AfterClass
    public static void down() {
        backend.stop();
    }

    private static String call(HttpClient c, String path, String form) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(backend.url() + path));
        if (form != null) {
            b.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                    .POST(HttpRequest.BodyPublishers.ofString(form));
        }
        return c.send(b.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    @Test
    public void appMainRegistersOnlyWithTheIssuedCodeAndLogsInWithTheResetPassword() throws Exception {
        HttpClient c = HttpClient.newHttpClient();
        call(c, "/sms/get/captcha?access_token=", "phone=13911112222&signature=x");
        String code = call(c, "/_test/sms?phone=13911112222", null);
        String wrong = code.equals("000000") ? "000001" : "000000";
        assertEquals(10400, json(call(c, "/oauth/register?access_token=", "username=13911112222&password=first1&smsCode=" + wrong)).get("code").getAsInt());
        String token = json(call(c, "/oauth/register?access_token=", "username=13911112222&password=first1&smsCode=" + code))
                .getAsJsonObject("response").get("accessToken").getAsString();
        assertEquals("13911112222", json(call(c, "/user/info?access_token=" + token, null)).getAsJsonObject("response").get("phone").getAsString());

        call(c, "/sms/get/forget?access_token=", "phone=13911112222&signature=x");
        code = call(c, "/_test/sms?phone=13911112222", null);
        call(c, "/user/reset/password?access_token=", "phone=13911112222&password=second2&smsCode=" + code);
        assertEquals(10400, json(call(c, "/oauth/authorize1?access_token=", "username=13911112222&password=first1&smsCode=")).get("code").getAsInt());
        assertEquals(10000, json(call(c, "/oauth/authorize1?access_token=", "username=13911112222&password=second2&smsCode=")).get("code").getAsInt());
    }

    @Test
    public void bxfindResetUsesThePhoneOfTheSessionAndTheSessionCookieSignsIn() throws Exception {
        HttpClient c = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        call(c, "/sms/getForgotCode", "phoneNumber=13800000003");
        String code = call(c, "/_test/sms?phone=13800000003", null);
        assertEquals("10400", json(call(HttpClient.newHttpClient(), "/user/resetPassword", "smsCode=" + code + "&newPassword=renewed3")).get("code").getAsString());
        assertEquals("10000", json(call(c, "/user/resetPassword", "smsCode=" + code + "&newPassword=renewed3")).get("code").getAsString());
        assertEquals("10400", json(call(c, "/user/login", "loginName=赵强&password=expert3")).get("code").getAsString());
        assertEquals("success", json(call(c, "/user/login", "loginName=赵强&password=renewed3")).get("info").getAsString());
        assertEquals("13800000003", json(call(c, "/user/get", null)).getAsJsonObject("response").get("phone").getAsString());
    }
}

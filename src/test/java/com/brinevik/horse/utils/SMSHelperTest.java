/*
 * Tests SMSHelper's Lua-facing calls. Each call with a callback id must yield exactly one
 * "function <id>" message, whose JSON holds event and result, plus a "release <id>" message. The
 * sent code is read back from the log under tag SMS.
 */
package com.brinevik.horse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinevik.horse.AppTest;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SMSHelperTest extends AppTest {
    private static JSONObject answer(int callback) throws Exception {
        // Runs pending main-looper work first, so the callback has been posted before the count is
        // taken.
        idle();
        long calls = lua().stream().filter(m -> m.startsWith("function " + callback + " ")).count();
        assertEquals(1, calls);
        String call = lua().stream().filter(m -> m.startsWith("function " + callback + " ")).findFirst().get();
        assertTrue(lua().contains("release " + callback));
        // The JSON payload starts at the first "{" of the message.
        return new JSONObject(call.substring(call.indexOf('{')));
    }

    private static String result(int callback) throws Exception {
        JSONObject answer = answer(callback);
        return answer.getString("event") + " " + answer.getString("result");
    }

    @Test
    public void codeIsSentAndOnlyThatCodePasses() throws Exception {
        SMSHelper.initInLua("key", "secret");
        SMSHelper.registerEventHandler("key", "secret");
        SMSHelper.getVerificationCode("86", "13800138000", 41);
        assertEquals("getVerificationCode complete", result(41));
        String sms = ShadowLog.getLogsForTag("SMS").stream().filter(l -> l.msg.startsWith("code for +86 13800138000"))
                .findFirst().get().msg;
        // The code is the last four characters of the logged message.
        String code = sms.substring(sms.length() - 4);

        // Any other string, here the code with "x" in front, must be rejected.
        SMSHelper.submitVerificationCode("86", "13800138000", "x" + code, 42);
        assertEquals("submitVerificationCode error", result(42));
        SMSHelper.submitVerificationCode("86", "13800138000", code, 43);
        assertEquals("submitVerificationCode complete", result(43));
        // A blank phone number is reported as an error.
        SMSHelper.getVoiceVerifyCode("86", " ", 44);
        assertEquals("getVoiceVerifyCode error", result(44));
    }

    @Test
    public void countriesRegisterPageAndUnregister() throws Exception {
        SMSHelper.registerEventHandler("key", "secret");
        SMSHelper.getCountriesList(45);
        JSONObject countries = new JSONObject(answer(45).getString("data"));
        assertEquals(new Locale("", "CN").getDisplayCountry(), countries.getString("CN"));
        // The current country is the country of the default locale.
        assertEquals(Locale.getDefault().getCountry(), SMSHelper.getCurrentCountry());
        SMSHelper.showRegister("product", "theme", 46);
        assertEquals("showRegister error", result(46));

        // After unregistering, a request produces no callback at all.
        SMSHelper.unregisterEventHandler();
        SMSHelper.getVerificationCode("86", "13800138000", 47);
        idle();
        assertTrue(lua().stream().noneMatch(m -> m.startsWith("function 47")));
    }
}

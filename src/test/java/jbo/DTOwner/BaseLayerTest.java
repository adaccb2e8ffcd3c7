/*
 * Robolectric tests of two base pieces. UserSession must save a login and an SMS key, read them
 * back and clear them, and RsaUtil with Base64Util must carry a request body through encryption
 * and back unchanged.
 */
package jbo.DTOwner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.charset.Charset;

import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.user.LoginBean;
import jbo.DTOwner.util.Base64Util;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.RsaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedLoginIsReadBackAndClearedAgain() {
        // Robolectric gives each test fresh app storage, so no login is found before saving.
        assertFalse(UserSession.isLoggedIn(context));
        LoginBean bean = JsonUtil.fromJson("{\"code\":1,\"data\":{\"sessionId\":\"s-1\",\"smsCodeKey\":\"k-1\","
                + "\"userUuid\":\"u-1\",\"mobile\":\"13900000001\"}}", LoginBean.class);
        UserSession.saveLoginBean(context, bean);
        // The SMS key is stored separately from the bean, which is why hasSmsKey is checked on its
        // own, both after saving and after clearing.
        UserSession.setSmsKey(context, bean.getData().getSmsCodeKey());
        assertTrue(UserSession.isLoggedIn(context));
        assertEquals("s-1", UserSession.getLoginBean(context).getData().getSessionId());
        assertEquals("13900000001", UserSession.getMobile(context));
        assertTrue(UserSession.hasSmsKey(context));

        // This one call is expected to remove both the saved bean and the SMS key.
        UserSession.clearLoginInfo(context);
        assertFalse(UserSession.isLoggedIn(context));
        assertNull(UserSession.getLoginBean(context));
        assertFalse(UserSession.hasSmsKey(context));
    }

    @Test
    public void bodyLongerThanOneRsaBlockSurvivesTheRoundTrip() throws Exception {
        StringBuilder json = new StringBuilder("{\"sessionId\":\"s-1\",\"faultDesc\":\"");
        for (int i = 0; i < 60; i++) {
            // 60 × four CJK characters at 3 UTF-8 bytes each is 720 bytes before the JSON around
            // them, far more than one RSA block, so the round trip crosses block boundaries.
            json.append("电梯困人");
        }
        String body = json.append("\"}").toString();
        Charset utf8 = Charset.forName("utf-8");
        // The body is encrypted with the public key and Base64-encoded, the same path a sent body
        // takes. The reverse uses the private key, and UTF-8 on both sides keeps the characters
        // intact.
        String sent = Base64Util.encode(RsaUtil.encryptByPublicKey(body.getBytes(utf8), RsaUtil.getPublicKey()));
        String read = new String(RsaUtil.decryptByPrivateKey(Base64Util.decode(sent), RsaUtil.getPrivateKey()), utf8);
        assertEquals(body, read);
    }
}

package net.milevik.QuitSmoking;

import static org.junit.Assert.assertTrue;

import java.util.List;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs against stubs/BackendStub.java, which the build starts; the host names reach it through the build's hosts file. */
@RunWith(RobolectricTestRunner.class)
public class BackEndConnectionTest {
    @Test
    public void customCaClientTrustsTheBackEndAndGetsAnIdForARegistration() throws Exception {
        HttpPost post = new HttpPost("https://register.example/admin/T1_callt2_register.php");
        post.setEntity(new UrlEncodedFormEntity(List.of(new BasicNameValuePair("task", "setup")), "UTF-8"));
        HttpResponse response = GlobalAPIs.makeHttpClientWithCustomCA(RuntimeEnvironment.getApplication()).execute(post);
        String reply = EntityUtils.toString(response.getEntity());
        assertTrue(reply, reply.matches("id=\\d+"));
    }
}

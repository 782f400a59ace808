/*
 * Checks that a backup file uploaded to S3 under the server-supplied path can be downloaded back
 * byte for byte, and that an upload returns 0 once the stub web server is gone; the server is
 * started before and stopped after each test.
 */
package com.app.vs.software.manageanybusiness.utils;

import static com.app.vs.software.manageanybusiness.TestShop.waitFor;
import android.content.Context;

import com.app.vs.software.manageanybusiness.stub.StubServer;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AWSUtilityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, null);
        // Points APIClient at the stub before any request is made.
        APIClient.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void backupUploadedWithServerConfigComesBackFromItsKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AWSUtility.downloadConfig(context);
        // The test polls because the config may not be stored yet when downloadConfig returns.
        waitFor(() -> !AWSUtility.getConfigValue(context, "AWS_S3_PATH").isEmpty());
        String prefix = AWSUtility.getConfigValue(context, "AWS_S3_PATH");
        // A zero and a 0xff byte check that the binary content survives the round trip.
        byte[] bytes = {'S', 'Q', 'L', 0, (byte) 0xff, 7};
        File file = File.createTempFile("backup", ".db");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        String folder = prefix + "42/";

        assertEquals(1, AWSUtility.uploadToS3(folder, "42_admin_01022024100000.db", file));
        String url = AWSUtility.getConfigValue(context, "AWS_S3_URL") + folder + "42_admin_01022024100000.db";
        assertArrayEquals(bytes, APIClient.getInstance().create(APIInterface.class).downloadFile(url).execute().body().bytes());

        server.stop();
        // Cleared so the @After step does not stop the server twice.
        server = null;
        assertEquals(0, AWSUtility.uploadToS3(folder, "shop_logo.jpg", bytes));
    }
}

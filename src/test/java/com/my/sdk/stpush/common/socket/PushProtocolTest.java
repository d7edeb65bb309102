/*
 * Checks the wire format. Frames are built with the SDK's own message classes, cut into the 8-byte
 * header and the body, and read back through BaseHandler and HeaderDecoder. A hand-built gzip
 * frame and a two-byte header cover the compressed and malformed cases. The second test runs
 * RetryInterceptor over chains that always throw IOException and records each attempt. It checks
 * the number of tries, that every attempt is signed while the original request is not, and that
 * the sign differs for a different request.
 */
package com.my.sdk.stpush.common.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.my.sdk.core.http.BodyRequest;
import com.my.sdk.core.http.Params;
import com.my.sdk.core.http.Request;
import com.my.sdk.core.http.RequestMethod;
import com.my.sdk.core.http.Response;
import com.my.sdk.core.http.Url;
import com.my.sdk.core.http.connect.chain.Chain;
import com.my.sdk.core.socket.core.pojo.OriginalData;
import com.my.sdk.stpush.common.bean.PulseMsg;
import com.my.sdk.stpush.common.bean.SocketMsg;
import com.my.sdk.stpush.common.inner.register.RetryInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * The rules the socket and HTTP clients rest on: the frame layout read back by the SDK's
 * handler (command, gzip flag, body length), and the signing and retrying of requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushProtocolTest {

    /**
     * null for the last two arguments is enough for the parse methods used here.
     */
    private final BaseHandler handler = new BaseHandler(RuntimeEnvironment.getApplication(), null, null);

    @Test
    public void framesCarryCommandLengthAndBodyAsTheHandlerReadsThem() throws Exception {
        // Command 201 with a one-entry map as its body; parse() returns the whole frame as bytes.
        byte[] frame = SocketMsg.getSocketMsg(Collections.<String, Object>singletonMap("clientid", "c1"), (short) 201).parse();
        OriginalData data = split(frame);
        // The header's length field, read big-endian, must equal the body's byte count.
        assertEquals(data.getBodyBytes().length, new HeaderDecoder().getBodyLength(data.getHeadBytes(), ByteOrder.BIG_ENDIAN));
        assertEquals(201, handler.parseHeaderCode(data));
        assertEquals("{\"clientid\":\"c1\"}", handler.parseBody(data));
        assertEquals(102, handler.parseHeaderCode(split(new PulseMsg().parse())));

        // a body whose flags say gzip is unpacked; a short header has no command
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write("{\"msgs\":[]}".getBytes(StandardCharsets.UTF_8));
        gzip.close();
        OriginalData packed = new OriginalData();
        // ByteBuffer writes big-endian by default, and the first short is the compressed body's
        // length, the same field getBodyLength reads above.
        packed.setHeadBytes(ByteBuffer.allocate(8).putShort((short) zipped.size()).putShort((short) 1)
                .putShort((short) 202).putShort((short) 1).array());
        packed.setBodyBytes(zipped.toByteArray());
        assertEquals("{\"msgs\":[]}", handler.parseBody(packed));
        OriginalData shortHead = new OriginalData();
        // A header shorter than eight bytes gives -1 rather than an exception.
        shortHead.setHeadBytes(new byte[2]);
        assertEquals(-1, handler.parseHeaderCode(shortHead));
        assertEquals("0", handler.parseCode("{\"code\":\"0\"}"));
    }

    @Test
    public void retryInterceptorSignsEachAttemptAndGivesUpAfterItsRetries() throws Exception {
        final List<Request> sent = new ArrayList<>();
        // Both requests fix ts to n1 but differ in path and clientId, so their signs are expected
        // to differ.
        final Request original = BodyRequest.newBuilder(Url.parse("/stpush/register"), RequestMethod.POST)
                .params(Params.newBuilder().put("clientId", "c1").put("ts", "n1").build()).build();
        Chain failing = new Chain() {
            @Override
            public Request request() {
                return original;
            }

            @Override
            public Response proceed(Request request) throws IOException {
                sent.add(request);
                throw new IOException("down");
            }
        };
        try {
            // Two retries after the first try make three attempts reach the chain before the last
            // IOException is thrown out.
            new RetryInterceptor(2).intercept(failing);
            fail();
        } catch (IOException expected) {
            assertEquals(3, sent.size());
        }
        // The sign is 32 characters and is the same on the third attempt as on the first, since
        // the parameters did not change. The original request's params never gain a sign.
        String sign = sent.get(0).params().get("sign");
        assertEquals(32, sign.length());
        assertEquals(sign, sent.get(2).params().get("sign"));
        assertFalse(original.params().getValues().containsKey("sign"));

        Request other = BodyRequest.newBuilder(Url.parse("/x"), RequestMethod.POST)
                .params(Params.newBuilder().put("clientId", "c2").put("ts", "n1").build()).build();
        sent.clear();
        try {
            // The no-argument constructor makes a single attempt with no retry.
            new RetryInterceptor().intercept(new Chain() {
                @Override
                public Request request() {
                    return other;
                }

                @Override
                public Response proceed(Request request) throws IOException {
                    sent.add(request);
                    throw new IOException("down");
                }
            });
            fail();
        } catch (IOException expected) {
            assertEquals(1, sent.size());
        }
        assertNotEquals(sign, sent.get(0).params().get("sign"));
        // toUrlString with null still ends with the given path.
        assertTrue(Url.parse("/stpush/ts").toUrlString(null).endsWith("/stpush/ts"));
    }

    /**
     * Splits a frame into its first eight bytes as the header and the rest as the body, the shape
     * the handler reads. A frame shorter than eight bytes makes arraycopy throw.
     */
    private static OriginalData split(byte[] frame) {
        OriginalData data = new OriginalData();
        byte[] head = new byte[8];
        System.arraycopy(frame, 0, head, 0, 8);
        byte[] body = new byte[frame.length - 8];
        System.arraycopy(frame, 8, body, 0, body.length);
        data.setHeadBytes(head);
        data.setBodyBytes(body);
        return data;
    }
}

/*
 * Runs CryptoInterceptor in an OkHttp client against a local com.sun HttpServer that holds the SM2
 * private key and plays the server side. The first test checks the round trip: the server decrypts
 * what the interceptor sends, and the client reads the plain answer. The second test checks that a
 * request with an unusable public key fails in the client with an IOException and never reaches
 * the server.
 */
package com.pelmeza.pos.jg

import cn.hutool.crypto.Mode
import cn.hutool.crypto.Padding
import cn.hutool.crypto.SmUtil
import cn.hutool.crypto.asymmetric.KeyType
import cn.hutool.crypto.symmetric.SM4
import com.pelmeza.pos.jg.network.intercept.CryptoInterceptor
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.bouncycastle.crypto.engines.SM2Engine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoInterceptorTest {

    /**
     * A server holding the SM2 private key: it reads the SM4 key from the Crypt-Key header, the body
     * with that key, and answers in SM4 with the salted SM3 digest in Crypt-Sign.
     */
    @Test
    fun requestAndResponseAreEncryptedOnTheWireAndPlainForTheApp() {
        // Makes a new SM2 key pair on each run; the interceptor gets only the public half.
        val keys = SmUtil.sm2()
        var received = ""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val sm2 = SmUtil.sm2(keys.privateKeyBase64, null).apply { setMode(SM2Engine.Mode.C1C3C2) }
            val key = sm2.decrypt(Base64.getDecoder().decode(exchange.requestHeaders.getFirst("Crypt-Key")), KeyType.PrivateKey)
            val sm4 = SM4(Mode.ECB, Padding.PKCS5Padding, key)
            // The body on the wire is Base64 text of the SM4 ciphertext, not raw bytes.
            received = sm4.decryptStr(Base64.getDecoder().decode(exchange.requestBody.readAllBytes()))
            val answer = sm4.encrypt("{\"code\":\"0\",\"data\":\"ok\"}")
            // The signature is the SM3 digest of the encrypted answer bytes, salted with the SM4
            // key; the client sees plain JSON only after the interceptor has checked and decrypted
            // it.
            exchange.responseHeaders.add("Crypt-Sign", SmUtil.sm3WithSalt(key).digestHex(answer))
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        try {
            val client = OkHttpClient.Builder().addInterceptor(CryptoInterceptor(keys.publicKeyBase64)).build()
            val request = Request.Builder().url("http://127.0.0.1:${server.address.port}/pay")
                .post("{\"amount\":12.5}".toRequestBody("application/json".toMediaType())).build()
            val answer = client.newCall(request).execute().body!!.string()
            assertEquals("{\"amount\":12.5}", received)
            assertEquals("{\"code\":\"0\",\"data\":\"ok\"}", answer)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aRequestThatCannotBeEncryptedIsNotSent() {
        var requests = 0
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Counts every request that reaches the server and answers with no body, since -1 means no
        // response length.
        server.createContext("/") { exchange -> requests++; exchange.sendResponseHeaders(200, -1); exchange.close() }
        server.start()
        try {
            val client = OkHttpClient.Builder().addInterceptor(CryptoInterceptor("not a key")).build()
            val request = Request.Builder().url("http://127.0.0.1:${server.address.port}/pay")
                .post("{\"amount\":12.5}".toRequestBody("application/json".toMediaType())).build()
            assertThrows(java.io.IOException::class.java) { client.newCall(request).execute() }
            // Zero requests means the failure happened before anything was sent.
            assertEquals(0, requests)
        } finally {
            server.stop(0)
        }
    }
}

package com.cynetor.vnwebsdk

import com.cynetor.vnwebsdk.models.User
import io.jsonwebtoken.Jwts
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CyneTorWebTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestHost.reset()
        CyneTorWeb.setCurrentUser(User("user-7"))
    }

    private fun payload(token: String?, key: PublicKey): Any? {
        val jws = Jwts.parserBuilder().setSigningKey(key).build().parseClaimsJws(token)
        assertEquals("ES256", jws.header.algorithm)
        return jws.body["id"]
    }

    @Test
    fun theBearerTokenIsTheUserSignedWithTheKeyFromAnAsset() {
        // the public half of src/test/assets/vn_test_key.pem
        val publicKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(java.util.Base64.getDecoder().decode(
            "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE2U/uglogs5JQnEeFe+rnGdIbuPlqIjX6x0MIo0dSuWSs5qPuva8EoMkIgTXF0lYcASbKaYAeplXruVnQiR4VCA==")))
        CyneTorWeb.setPrivateKeyFileName("vn_test_key.pem")

        assertEquals("user-7", payload(CyneTorWeb.getBearerToken(context), publicKey))
    }

    @Test
    fun theBearerTokenIsTheUserSignedWithTheKeyFromPemText() {
        val keyPair = newKeyPair()
        CyneTorWeb.setPrivateKey(keyPair.privatePem())

        assertEquals("user-7", payload(CyneTorWeb.getBearerToken(context), keyPair.public))
    }

    @Test
    fun thereIsNoBearerTokenWithoutTheAssetOrAUser() {
        CyneTorWeb.setPrivateKeyFileName("missing.pem")
        assertNull(CyneTorWeb.getBearerToken(context))

        CyneTorWeb.setPrivateKey(newKeyPair().privatePem())
        CyneTorWeb.setCurrentUser(null)
        assertNull(CyneTorWeb.getBearerToken(context))
    }
}

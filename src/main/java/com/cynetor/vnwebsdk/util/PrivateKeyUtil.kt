/*
 * Builds a compact signed JWT whose payload is the JSON encoding of CyneTorWeb.getCurrentUser(),
 * signed with an EC private key in PEM form. The key comes either from an app asset or from a
 * string passed in. Both paths strip the PEM armor through Utils, Base64-decode the body into
 * PKCS#8 bytes, rebuild the key with KeyFactory and sign with jjwt. Only a FileNotFoundException
 * from the asset load is turned into a logged null; key or parsing errors reach the caller.
 */
package com.cynetor.vnwebsdk.util

import android.content.Context
import android.util.Base64
import android.util.Log
import com.cynetor.vnwebsdk.TAG
import com.cynetor.vnwebsdk.CyneTorWeb
import com.cynetor.vnwebsdk.models.User
import io.jsonwebtoken.Jwts
import java.io.FileNotFoundException
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object PrivateKeyUtil {

    fun getSignedJWTFromAssets(fileName: String, context: Context): String? {
        val privateKeyContent: String
        try {
            privateKeyContent = Utils.loadPEM(fileName, context)
        } catch (e: FileNotFoundException) {
            val message =
                "Cannot find Private Key file in assets. Please visit https://docs.example/android-2/quick-start-guide/ for more information."
            Log.e(TAG, message)
            return null
        }

        val kf = KeyFactory.getInstance("EC")
        // The PEM body must be an unencrypted PKCS#8 key, since an "EC PRIVATE KEY" body would
        // make generatePrivate throw.
        val keySpecPKCS8 = PKCS8EncodedKeySpec(Base64.decode(privateKeyContent, Base64.NO_WRAP))
        val myPrivateKey = kf.generatePrivate(keySpecPKCS8)
        val payloadString = Json.encodeToString(CyneTorWeb.getCurrentUser())

        // signWith infers the ES algorithm from the key, so the key's curve decides the signature
        // variant.
        return Jwts.builder().setPayload(payloadString).signWith(myPrivateKey).compact()
    }

    fun getSignedJWTFromString(keyString: String, context: Context): String? {
        val privateKeyContent = Utils.extractPEM(keyString, context)

        val kf = KeyFactory.getInstance("EC")
        val keySpecPKCS8 = PKCS8EncodedKeySpec(Base64.decode(privateKeyContent, Base64.NO_WRAP))
        val myPrivateKey = kf.generatePrivate(keySpecPKCS8)
        val payloadString = Json.encodeToString(CyneTorWeb.getCurrentUser())

        return Jwts.builder().setPayload(payloadString).signWith(myPrivateKey).compact()
    }
}

/*
 * Encrypts and decrypts strings with RSA using PKCS#1 v1.5 padding. encryptString turns UTF-8 text
 * into Base64 ciphertext with a public key, and decryptString reverses this with the matching
 * private key. The constructor registers the Bouncy Castle provider first; the cipher lookups name
 * no provider, so the JCE chooses one. Failures in the string methods are rethrown as plain
 * Exceptions whose message includes the cause.
 */
package com.obvelix.seller.crypto;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.util.Base64;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

class RSACrypto {

  public RSACrypto() throws Exception {
    try{
      // Security.addProvider returns -1 without adding anything if a provider of the same name is
      // already installed, so later instances do not add duplicates.
      Security.addProvider(new BouncyCastleProvider());
    } catch (Exception e){
        throw new Exception ("Error in initializing crypto provider : " + e);
    }
  }

  public String encryptString(String text, PublicKey publicKey) throws Exception{
    byte[] plainTextBytes = null;

    try{
      plainTextBytes = text.getBytes("UTF8");
      // PKCS#1 padding encrypts a single block, so input longer than the key size in bytes minus
      // 11 fails in doFinal, e.g. at most 245 UTF-8 bytes for a 2048-bit key.
      return encodeBASE64(encrypt(plainTextBytes, publicKey));
    }  catch (Exception e){
        throw new Exception ("Error in encrypting string : " + e);
    }
  }

  private byte[] encrypt(byte[] text, PublicKey pubKey) throws Exception {
    byte[] cipherText = null;

    try {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, pubKey);
      cipherText = cipher.doFinal(text);
    } catch (Exception e){
      throw e;
    }
    return cipherText;
  }

  public String decryptString(String text, PrivateKey privKey) throws Exception{
    String decryptedText = null;
    try{
    	byte[] encryptedBytes = decodeBASE64(text);
      byte[] decryptedBytes = decrypt(encryptedBytes, privKey);
      decryptedText = new String(decryptedBytes, "UTF8");
    } catch (java.lang.Exception e){
      throw new Exception("Error in decrypting string : "+ e);
    }
    return decryptedText;
  }

  /**
  * Decrypts byte data using the given private key.
  * @param text byte data to be decrypted
  * @return  decrypted byte data
  * @exception java.lang.Exception
  *
  */
  public static byte[] decrypt(byte[] text, PrivateKey privKey) throws Exception {
    byte[] dectyptedText  = null;
    try {
      // Must use the same transformation as encrypt; a wrong key or altered ciphertext makes
      // doFinal throw, and the exception is rethrown unchanged.
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.DECRYPT_MODE, privKey);
      dectyptedText = cipher.doFinal(text);
    } catch (Exception e){
       throw e;
    }
    return dectyptedText;
  }

  private String encodeBASE64(byte[] bytes){
    return Base64.getEncoder().encodeToString(bytes);
  }

  private static byte[] decodeBASE64(String text) throws IOException{
    // The basic Base64 decoder rejects any character outside its alphabet, including line breaks,
    // with IllegalArgumentException, which decryptString wraps.
    return Base64.getDecoder().decode(text);
  }

}

package com.obvelix.seller.crypto;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.common.FileLogger;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

public class HashComponent {
    public HashComponent() {
    }

    /**
     * This Method Generates a hash for a message going to the FPX server
     *
     * @param message To be Digested and Encrypted
     * @param priv private Key Associated with this Seller
     *
     */
    public static String generateHash(String message,PrivateKey priv) throws com.obvelix.seller.common.FPXException {
      byte[] byteSignature = null;
      StringBuffer CombinedByteArray = new StringBuffer();
      String hexHash = null;
      Signature sig = null;
      try{
        FileLogger.debug(1, "Generating Hash for XML message.....");
        sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(priv);
        sig.update(message.getBytes());
        byteSignature = sig.sign();
        FileLogger.debug(1, "Signature obtained.....");
        FileLogger.debug(1, "Hash for XML message created");
      }
      catch (Exception e){
        e.printStackTrace();
        FileLogger.log(1, "Error in generating Hash :" + e);
        throw new com.obvelix.seller.common.FPXException("1011","Error in generating Hash for XML message");
      }
      return ByteArrayToHexString(byteSignature);
    }

    /**
     * This Method Verifies the hash of a message from the FPX Server
     *
     * @param message Plain Text string with FPX Hash value
     * @param FPXhash FPX Server Hash as a hexadecimal string
     * @param pub public key of the provider(in the case of the FPX Public Key
     * @return a boolean indicating the validity of the Hash value
     *
     */

    public static boolean verifyFPXChecksum (String message, String FPXhash, PublicKey pub) throws com.obvelix.seller.common.FPXException{
      Signature sig = null;
      Signature signature = null;
      byte[] inByteArray = null;
      byte[] byteHash = null;
      int position = 0;
      try {
        sig = Signature.getInstance("SHA1withRSA");
        sig.initVerify(pub);
        sig.update(message.getBytes());
        byteHash = HexStringToByteArray(FPXhash);
        return (sig.verify(byteHash));
      }
      catch (Exception e) {
        throw new com.obvelix.seller.common.FPXException("1040", "Error in verifying FPX Hash for XML message");
      }
    }

    /**
    * This is an internal function which converts Byte array to HexDecimal
    */
    public static String ByteArrayToHexString(byte in[]) {

        int i = 0;

        StringBuffer out = new StringBuffer();
        out.append("");
        for (i = 0; i < in.length; i++) {
            int chInt = in[i] & 0xff;
            if(chInt<16) {
              out.append("0");
              out.append((Integer.toHexString(chInt)).toUpperCase());
            }
            else {
              out.append((Integer.toHexString(chInt)).toUpperCase());
            }
       }
       return out.toString();
    }

    /**
    * This is an internal function which converts a HexDecimal string to a Byte array
    */
    public static byte[] HexStringToByteArray(String hexVal) {

      byte[] byteVal = new byte[hexVal.length()/2];
      int position = 0;
      String parseStr = null;

      for(int i=0;i<byteVal.length;i++) {
        parseStr = hexVal.substring(position, position+2);
        if(parseStr.equals("FF")) {
          byteVal[i] = (byte)-1;
        }
        else {
          byteVal[i] = (byte)Integer.parseInt(parseStr, 16);
        }
        position = position+2;
      }
      return byteVal;
    }
}

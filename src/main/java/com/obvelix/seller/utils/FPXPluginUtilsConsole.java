/*
 * Runs a text menu for checking FPX connectivity and showing the plugin version. The constructor
 * builds FPXPluginUtils, wraps standard input and enters showMenu at once, so constructing it
 * blocks until the menu ends. Each choice leads back into showMenu by recursion, option 3 ends the
 * JVM with status 0, and a failed start ends it with -1.
 */
package com.obvelix.seller.utils;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.common.FileLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class FPXPluginUtilsConsole {

   public BufferedReader dis = null;
   public FPXPluginUtils pluginUtils = null;

    public FPXPluginUtilsConsole() {
      try{
          pluginUtils = new FPXPluginUtils();
          dis = new BufferedReader(new InputStreamReader(System.in));
          showMenu();
      }catch(FPXException fex){
          fex.printStackTrace();
          System.out.println("Error in initializing the plugin utility console. Please contact your system admin : "+ fex.getMessage());
          FileLogger.debug(1, "Error in initializing the plugin utility console. Please contact your system admin : " , fex);
          System.exit(-1);
      }
    }

    public void showMenu(){
        try {
            clearScreen();
            System.out.println("FPX Certificate Admin Tool v1.0");
            System.out.println("-------------------------------");
            System.out.println("\n");
            System.out.println("1. Check FPX Connectivity");
            System.out.println("2. Show Version");
            System.out.println("3. Quit");
            System.out.println("\n");
            System.out.print("Select your option : ");
            // At end of input readLine returns null, and parseInt then throws
            // NumberFormatException.
            String menuString = dis.readLine();

            // Non-numeric input throws NumberFormatException, which the general handler prints;
            // showMenu then returns and the menu ends. A number such as 7 goes to default and
            // redraws the menu.
            switch (Integer.parseInt(menuString)) {
                case 1:
                    // Options 1 and 2 show the menu again after ENTER, as any other number does, by
                    // recursion.
                    pluginUtils.checkFPXConnection();
                    System.out.print("Press ENTER to continue");
                    dis.readLine();
                    showMenu();
                    break;

                case 2:
                    pluginUtils.showVersion();
                    System.out.print("Press ENTER to continue");
                    dis.readLine();
                    showMenu();
                    break;

                case 3:
                    quitApp();
                    break;

                default:
                    showMenu();
            }

        } catch (FPXException fex) {
            FileLogger.debug(1, "Error in showMenu : " , fex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void quitApp() {
        System.out.println("quitApp called....");
        System.exit(0);
    }

    public void clearScreen(){
        // println adds its own line break, so 300 calls print 600 blank lines.
        for(int i = 0 ; i < 300 ; i ++)
            System.out.println("\n");
    }

    public static void main(String[] args) throws Exception{
        new FPXPluginUtilsConsole();
    }
}

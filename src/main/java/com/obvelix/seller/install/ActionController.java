package com.obvelix.seller.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This java class is being used by the FPX Seller Plugin Installer when the user navigate through each screen.
 * <P>
 * To set the navigation board and navigate the screen from one to another screen.
 */
public class ActionController implements ActionListener {
	//declare objects
	private UtilityBean ub;
	private JFrame parent;
	public ActionController actioncontrol;
	
	/**
	* Class constructor
	* @param frame 
	*/
	public ActionController(JFrame frame){
		//Initiate objects
		ub = new UtilityBean(frame);
		parent = frame;
	}// end ClassDefault Constructor

//======================================================================

	/**
	* startup panel
	* @return void
	*/
	public void startupInfo() {
		ub.setCENTER(new PaneStartup(parent));
		ub.updateAll();
		System.gc();
	}// end startupInfo

//======================================================================

	/**
	* agree agreement panel
	* @return void
	*/	
	public void aggreeInfo() {
		ub.clean(0);
		ub.setNORTH(new PaneTop());
		ub.setCENTER(new PaneAgreement(parent));
		ub.setSOUTH(new PaneNavigat(parent,0,2));
		ub.updateAll();
		System.gc();
	}// end aggreeInfo

//======================================================================

	/**
	* agree button panel
	* @return void
	*/	
	public void aggreeButton() {
		try{
			ub.clean(0);		
			ub.setNORTH(new PaneTopPath());
			ub.setCENTER(new PanePath(parent));
			ub.setSOUTH(new PaneNavigat(parent,2,4));
			ub.updateAll();
		}catch(Exception e){
		}finally{
			System.gc();
		}
	}// end aggreeButton
	
//======================================================================

	/**
	* proxy set panel
	* @return void
	*/	
	public void proxySetting() {
		try{
			ub.clean(0);		
			ub.setCENTER(new PaneProxy(parent));
			ub.setNORTH(new PaneTopProxy());
			ub.setSOUTH(new PaneNavigat(parent,3,5));
			ub.updateAll();
		}catch(Exception e){
		}finally{
			System.gc();
		}
	}// end proxySetting

//======================================================================
	
	/**
	* smtp set panel
	* @return void
	*/	
	public void smtpSetting() {
		try{
			ub.clean(0);		
			ub.setCENTER(new PaneSmtp(parent));
			ub.setNORTH(new PaneTopSmtp());
			ub.setSOUTH(new PaneNavigat(parent,4,6));
			ub.updateAll();
		}catch(Exception e){
		}finally{
			System.gc();
		}
	}// end smtpSetting
	
//======================================================================

	/**
	* log set panel
	* @return void
	*/	
	public void logSetting() {
		try{
			ub.clean(0);		
			ub.setNORTH(new PaneTopLog());
			ub.setCENTER(new PaneLog());		
			ub.setSOUTH(new PaneNavigat(parent,5,7));
			ub.updateAll();
		}catch(Exception e){
		}finally{
			System.gc();
		}
	}// end logSetting

//======================================================================

	/**
	* start extraction panel
	* @return void
	*/	
	public void startExtraction() {
		try{
			ub.clean(0);		
			PaneNavigat temp = new PaneNavigat(parent,6,8);
			ub.setNORTH(new PaneTopProgress());
			ub.setCENTER(new PaneProgress(parent,""));
			ub.setSOUTH(temp);
			ub.updateAll();
		}catch(Exception e){
		}finally{
			System.gc();
		}
	}// end startExtraction
	
//======================================================================

	/**
	* start progress panel
	* @param frame
	* @param choice
	* @returns boolean
	*/	
	public boolean startProgress(JFrame frame, String choice) {
		try{
			ub.clean(0);		
			PaneNavigat temp = new PaneNavigat(parent,7,9);
			ub.setNORTH(new PaneTopProgress());
			ub.setCENTER(new PaneProgress(parent,choice));
			ub.setSOUTH(temp);
			ub.updateAll();
		}catch(Exception e){
		}finally{
			System.gc();
		}
		return true;
	}// end startProgress

//======================================================================

	/**
	* finish install panel
	* @return void
	*/	
	public void finishInstall() {
		try{
			ub.clean(0);		
			ub.setCENTER(new PaneResult());
			ub.updateAll();
		}catch(Exception e){
		}finally{
			System.gc();
		}
	}// end finishInstall
	
//======================================================================

	/**
	* disagree action
	* @param frame
	*/
	public void disagreeButton(JFrame frame) {
		JOptionPane.showMessageDialog(frame, 
		  "The installer has stop and closing,\n"+ 
		  "Please contact FPX administrator if you unable to install.",
		  "FPX Seller Plugin Installer",
		  JOptionPane.WARNING_MESSAGE);
			System.gc();		  		  
		  System.exit(0);
	}// end disagreeButton
	
	/**
	* contact information panel
	* @return void
	*/	
	public void contactInfo() {
		try {
			ub.clean(0);
			ub.setCENTER(new PaneResult());
			ub.updateAll();
		} catch (Exception e) {
		} finally {
			System.gc();
		}
	}// end contactInfo

	/**
	* clean installation panel
	* @return void
	*/	
	public void cleanInstall() {
		try {
			ub.setSOUTH(new PaneNavigat(parent,8,10));
			ub.updateAll();
		} catch (Exception e) {
		} finally {
			System.gc();
		}
	}// end cleanInstall

	/**
	* Implement the java action listener
	* @param event 
	*/
	public void actionPerformed(ActionEvent event) {
	}// end actionPerformed

//======================================================================

	/**
	* go to the next or previous screen
	* @param screen
	* @param choice
	* @return int
	*/
	public int naviScreen(int screen,String choice) {
		int navi = 0;
		//check for screens
		navi = screen;
		int result = screen;
		//Enable the screen and logics button
		switch (navi) {
		//screens 1 and 2 need no action here
		case 1:
			break;
		case 2:
			break;
		//navigate to screen 2
		case 3:
			aggreeButton();
			break;

		//navigate to screen 3
		case 4:
			proxySetting();
			break;
		// navigate to screen 4
		case 5:
			smtpSetting();
			break;
		// navigate to screen 5
		case 6:
			logSetting();
			break;	
		// navigate to screen 6
		case 7:
			startExtraction();
			break;
		// navigate to screen 7
		case 8:			
			finishInstall();
			break;
		// navigate to screen 8
		case 9:
			contactInfo();
			break;	
		case 10:
			contactInfo();
			break;						
		// unknown screen
		default:
			JOptionPane.showMessageDialog(parent,"Error while navigating");
			System.gc();
			break;
		}
		return result;
	} // end naviScreen	
	
//======================================================================
// [END OF PROGRAM]
//======================================================================
}// end class ActionController

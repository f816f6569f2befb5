package com.brabelia.qbweb;

import java.applet.Applet;
import java.net.HttpURLConnection;
import java.net.URL;

public class LogoffApplet extends Applet {

	public LogoffApplet() {

		
	}


	/**
	 * Called when the applet is unloaded; requests the configured logoff URL
	 * with the current session cookie so the server session is ended.
	 */
	public void destroy() {
		try {
	
			// A relative "url" parameter resolves against the page's document base.
			URL u = new URL(this.getDocumentBase(), this.getParameter("url"));
	
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
	
			conn.setRequestProperty("Cookie", "JSESSIONID=" + this.getParameter("session")+";");
			conn.connect();
			// Reading the response is what makes the request complete; connect alone may not reach
			// the server's logoff handler.
			conn.getContent();
		
		}catch(Exception e) {
			e.printStackTrace();
		}
		// Runs even when the request fails, since the catch only prints the error.
		super.destroy();

	}

}

package com.samsung.music;

import static org.junit.Assert.assertNotNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;

/**
 * The radio catalog's stand-in (stubs/radiocatalog) run as its own process on a free port, with the radio version's
 * catalog and account bases (radio.catalog_url, radio.account_url) pointed at it.
 */
public class RadioCatalogHost {
	private static Process server;

	public static void start() throws Exception {
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/radiocatalog/RadioCatalogServer.java", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String ready = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		assertNotNull("the stand-in did not start", ready);
		String base = "http://127.0.0.1:" + ready.replaceAll("\\D", "") + "/";
		System.setProperty("radio.catalog_url", base + "catalog/");
		System.setProperty("radio.account_url", base);
	}

	public static void stop() {
		server.destroy();
		System.clearProperty("radio.catalog_url");
		System.clearProperty("radio.account_url");
	}
}

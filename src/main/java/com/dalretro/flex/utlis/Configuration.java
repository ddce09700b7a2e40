/*
 * Loads one properties file at construction and answers lookups from it.
 */
package com.dalretro.flex.utlis;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 读取properties配置文件
 */
public class Configuration {

	private static final Logger logger = Logger.getLogger(Configuration.class);

	private Properties properties = new Properties();

	public Configuration(String path) {
		// Read through a UTF-8 Reader, since Properties.load on a raw stream would take the bytes
		// as ISO-8859-1.
		try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			properties.load(reader);
		} catch (Exception e) {
			// A missing or unreadable file is only logged, after which getValue gives null for
			// every key.
			logger.error("读取配置文件" + path + "异常", e);
		}
	}

	public String getValue(String key) {
		return properties.getProperty(key);
	}
}

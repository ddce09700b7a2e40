/*
 * Reads cars and the department tree with plain JDBC, using a fresh connection for each call that
 * try-with-resources closes again. Both lookups log any exception instead of throwing it. A null
 * car means "not found or failed", while a null department chain means only "failed".
 */
package com.dalretro.flex.db.dao;

import com.dalretro.flex.constant.ConfigProperties;
import com.dalretro.flex.domain.CarInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 车辆和部门查询
 */
public class CarInfoDao {

	private static final Logger logger = Logger.getLogger(CarInfoDao.class);

	/**
	 * No pool: every lookup opens its own connection from the ConfigProperties settings.
	 */
	private static Connection getConnection() throws SQLException {
		return DriverManager.getConnection(ConfigProperties.DB_URL, ConfigProperties.DB_USER, ConfigProperties.DB_PASSWORD);
	}

	/**
	 * 按车辆标识查车辆，没有返回null
	 */
	public static CarInfo getCarInfoCarId(int carid) {
		try (Connection conn = getConnection();
				PreparedStatement ps = conn.prepareStatement("SELECT carid, carnumber, terminal, devicetype FROM cars WHERE carid=?")) {
			ps.setInt(1, carid);
			ResultSet rs = ps.executeQuery();
			// Only the first matching row is read.
			if (rs.next()) {
				CarInfo carInfo = new CarInfo();
				carInfo.setCarid(rs.getInt("carid"));
				carInfo.setCarnumber(rs.getString("carnumber"));
				carInfo.setTerminal(rs.getString("terminal"));
				// A NULL devicetype reads as 0 through getInt.
				carInfo.setDevicetype(rs.getInt("devicetype"));
				return carInfo;
			}
		} catch (Exception e) {
			logger.error("查询车辆信息异常,carid=" + carid, e);
		}
		return null;
	}

	/**
	 * 车辆所属部门及其所有上级部门，查询失败返回null
	 */
	public static List<Integer> getNextHigherLevel(int blocid) {
		List<Integer> list = new ArrayList<Integer>();
		try (Connection conn = getConnection();
				PreparedStatement ps = conn.prepareStatement("SELECT parentid FROM departments WHERE deptid=?")) {
			Integer deptid = blocid;
			//逐级向上，直到顶级部门（parentid为空）
			while (deptid != null && !list.contains(deptid)) {
				// Recording the id before querying lets the contains check stop a parent cycle: 1
				// → 2 → 1 ends with [1, 2]; a successful result therefore always holds at least
				// blocid.
				list.add(deptid);
				ps.setInt(1, deptid);
				// Re-executing ps closes the previous ResultSet, so one statement serves every
				// level.
				ResultSet rs = ps.executeQuery();
				// getObject gives null for a NULL parentid, and a missing row also ends the walk;
				// with 902 → 901 → 900 → NULL the result is [902, 901, 900].
				deptid = rs.next() ? (Integer) rs.getObject(1) : null;
			}
		} catch (Exception e) {
			logger.error("查询上级部门异常,blocid=" + blocid, e);
			// A partly built chain is discarded, so callers never see a truncated list.
			return null;
		}
		return list;
	}
}

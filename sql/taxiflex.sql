-- CarInfoDao读取的车辆表和部门表
CREATE DATABASE IF NOT EXISTS taxiflex DEFAULT CHARACTER SET utf8mb4;
USE taxiflex;

CREATE TABLE IF NOT EXISTS cars (
  carid INT NOT NULL PRIMARY KEY,      -- 车辆标识
  carnumber VARCHAR(32) NOT NULL,      -- 车牌号
  terminal VARCHAR(32) NOT NULL,       -- 终端编号
  devicetype INT NOT NULL DEFAULT 0    -- 设备类型
);

CREATE TABLE IF NOT EXISTS departments (
  deptid INT NOT NULL PRIMARY KEY,     -- 部门编号
  parentid INT NULL                    -- 上级部门，顶级部门为空
);

-- Seed of the DMS server stand-in (stubs/server/java/dmsserver/DmsServer.java): the vendor's tables
-- that the app's calls and its GetReader SQL read, with enough rows for every job.

CREATE TABLE VENDOR (VendorCode VARCHAR(20) PRIMARY KEY, VendorName NVARCHAR(100), WebServiceSmartphone VARCHAR(100),
  ServerCDC VARCHAR(100), DatabaseCDC VARCHAR(100), vendorinterface VARCHAR(5));
CREATE TABLE SITE (SiteCode VARCHAR(20) PRIMARY KEY, SiteName NVARCHAR(100), VendorCode VARCHAR(20), ServerDataBase VARCHAR(50),
  GPSV DOUBLE, GPSH DOUBLE);
CREATE TABLE USERS (UserName VARCHAR(20), UserType VARCHAR(20), Password VARCHAR(50), UserDes NVARCHAR(100),
  PRIMARY KEY (UserName, UserType));
CREATE TABLE USERSITE (UserName VARCHAR(20), SiteCode VARCHAR(20), PRIMARY KEY (UserName, SiteCode));
CREATE TABLE SESSIONS (data VARCHAR(40) PRIMARY KEY, UserName VARCHAR(20), SiteCode VARCHAR(20));
CREATE TABLE Province (ProvinceCode VARCHAR(10) PRIMARY KEY, ProvinceName NVARCHAR(100));
CREATE TABLE DistrictTown (ProvinceCode VARCHAR(10), TownCode VARCHAR(10), TownName NVARCHAR(100), PRIMARY KEY (ProvinceCode, TownCode));
CREATE TABLE ARCUST (customer_key VARCHAR(20) PRIMARY KEY, customer_name NVARCHAR(100), address NVARCHAR(100), Street NVARCHAR(100),
  Ward NVARCHAR(100), TownCode VARCHAR(10), ProvinceCode VARCHAR(10), Town_Name NVARCHAR(100), Pr_Name NVARCHAR(100),
  phone VARCHAR(20), ShopOwner NVARCHAR(100), GPSV DOUBLE, GPSH DOUBLE, Cust_Class_Ky VARCHAR(10), Active INT, ApprovalNote NVARCHAR(200));
CREATE TABLE ARSALESP (salesp_key VARCHAR(20) PRIMARY KEY, salesp_name NVARCHAR(100), SSCode VARCHAR(20), Active BIT);
CREATE TABLE TCARCUST (salepersonkey VARCHAR(20), customerkey VARCHAR(20), customername NVARCHAR(100),
  MCP2 BIT, MCP3 BIT, MCP4 BIT, MCP5 BIT, MCP6 BIT, MCP7 BIT, PRIMARY KEY (salepersonkey, customerkey));
CREATE TABLE ARINVOICETRANSITION (InvNum VARCHAR(20) PRIMARY KEY, PersonKey VARCHAR(20), InvAmt DOUBLE, InvCustomer VARCHAR(20),
  TransDate VARCHAR(10), PayAmt DOUBLE, PayNumber VARCHAR(20), PayDisc DOUBLE, PickNum INT, isCr BIT, IsReturn BIT);
CREATE TABLE ShopVisit (CustomerKey VARCHAR(20), DateVisit VARCHAR(10), usercode VARCHAR(20), Rectime DATETIME, Code VARCHAR(20),
  latitude VARCHAR(30), longitude VARCHAR(30));
CREATE TABLE Module (UserType VARCHAR(20), [Group] VARCHAR(20), ID INT, Description NVARCHAR(100), SortOrder INT, IconName VARCHAR(50));
CREATE TABLE TradeInforProject (TradeInforProjectCode VARCHAR(20) PRIMARY KEY, Description NVARCHAR(100), FromDate VARCHAR(10), Todate VARCHAR(10));
CREATE TABLE TradeInforProjectDetail (TradeInforProjectCode VARCHAR(20), ProjectDetailCode VARCHAR(20), Description NVARCHAR(100),
  Valuetype VARCHAR(20), PRIMARY KEY (TradeInforProjectCode, ProjectDetailCode));
CREATE TABLE TradeInforResult (SiteCode VARCHAR(20), Salesp VARCHAR(20), Customerkey VARCHAR(20), TradeInforProjectCode VARCHAR(20),
  ProjectDetailCode VARCHAR(20), Valuetype VARCHAR(20), [Value] CLOB);
CREATE TABLE CustomerImage (SiteCode VARCHAR(20), Salesp VARCHAR(20), Customerkey VARCHAR(20), Address NVARCHAR(300),
  programid VARCHAR(20), displaytype VARCHAR(20), ImageData BLOB);
CREATE TABLE VisitDistributorImage (SiteCode VARCHAR(20), Salesp VARCHAR(20), Imagetype VARCHAR(5), ImageData BLOB);

INSERT INTO VENDOR VALUES ('HPT', N'HPT Việt Nam', 'webservice.example', 'cdc.example', 'CDC_HPT', '1');
INSERT INTO VENDOR VALUES ('NORSA', N'Norsa Trading', 'webservice2.example', 'cdc2.example', 'CDC_NORSA', '0');
INSERT INTO SITE VALUES ('NPP01', N'Nhà phân phối Số 1', 'HPT', 'DMS_NPP01', NULL, NULL);
INSERT INTO SITE VALUES ('NPP02', N'Nhà phân phối Số 2', 'HPT', 'DMS_NPP02', NULL, NULL);
INSERT INTO SITE VALUES ('NS01', N'Norsa Sài Gòn', 'NORSA', 'DMS_NS01', NULL, NULL);

INSERT INTO USERS VALUES ('NV01', 'Seller', '123', N'Nguyễn Văn An');
INSERT INTO USERS VALUES ('NV02', 'Seller', '123', N'Trần Thị Bình');
INSERT INTO USERS VALUES ('GH01', 'Delivery', '123', N'Lê Văn Giao');
INSERT INTO USERS VALUES ('GS01', 'Leader', '123', N'Phạm Giám Sát');
INSERT INTO USERS VALUES ('QL01', 'DM', '123', N'Võ Quản Lý');
INSERT INTO USERS VALUES ('KT01', 'Accounting', '123', N'Đỗ Kế Toán');
INSERT INTO USERS VALUES ('GD01', 'Controller', '123', N'Hồ Giám Đốc');
INSERT INTO USERS VALUES ('TK01', 'WaveHouse', '123', N'Bùi Thủ Kho');
INSERT INTO USERS VALUES ('TQ01', 'Cashier', '123', N'Đặng Thủ Quỹ');
INSERT INTO USERSITE SELECT UserName, 'NPP01' FROM USERS;
INSERT INTO USERSITE VALUES ('GS01', 'NPP02');
INSERT INTO USERSITE VALUES ('NV02', 'NS01');

INSERT INTO Province VALUES ('79', N'Hồ Chí Minh');
INSERT INTO DistrictTown VALUES ('79', '760', N'Quận 1');
INSERT INTO DistrictTown VALUES ('79', '769', N'Thủ Đức');

INSERT INTO ARCUST VALUES ('C001', N'Tạp hóa Minh Anh', N'12', N'Lê Lợi', N'Bến Nghé', '760', '79', N'Quận 1', N'Hồ Chí Minh', '0901000001', N'Minh Anh', 10.7769, 106.7009, 'GT', 1, NULL);
INSERT INTO ARCUST VALUES ('C002', N'Cửa hàng Bảo Châu', N'45', N'Nguyễn Huệ', N'Bến Nghé', '760', '79', N'Quận 1', N'Hồ Chí Minh', '0901000002', N'Bảo Châu', 10.7740, 106.7040, 'GT', 1, NULL);
INSERT INTO ARCUST VALUES ('C003', N'Quầy Thu Hà', N'7', N'Võ Văn Ngân', N'Linh Chiểu', '769', '79', N'Thủ Đức', N'Hồ Chí Minh', '0901000003', N'Thu Hà', NULL, NULL, 'MT', 1, NULL);
INSERT INTO ARCUST VALUES ('C004', N'Đại lý Phúc Lộc', N'88', N'Hai Bà Trưng', N'Đa Kao', '760', '79', N'Quận 1', N'Hồ Chí Minh', '0901000004', N'Phúc Lộc', 10.7880, 106.6990, 'GT', 1, NULL);
INSERT INTO ARCUST VALUES ('_NV01001', N'Tiệm mới Hoa Sen', N'3', N'Pasteur', N'Bến Nghé', '760', '79', N'Quận 1', N'Hồ Chí Minh', '0901000005', N'Hoa Sen', 10.7750, 106.6990, NULL, 0, NULL);
INSERT INTO ARCUST VALUES ('_NV02001', N'Tiệm mới Cúc Vàng', N'9', N'Kha Vạn Cân', N'Linh Chiểu', '769', '79', N'Thủ Đức', N'Hồ Chí Minh', '0901000006', N'Cúc Vàng', NULL, NULL, NULL, 0, NULL);

INSERT INTO ARSALESP VALUES ('NV01', N'Nguyễn Văn An', 'GS01', TRUE);
INSERT INTO ARSALESP VALUES ('NV02', N'Trần Thị Bình', 'GS01', TRUE);
INSERT INTO ARSALESP VALUES ('NV09', N'Ngô Nghỉ Việc', 'GS01', FALSE);

-- routes: MCP2 is Monday .. MCP7 Saturday; C001 every day, C002 Monday to Wednesday, C004 Thursday to Saturday
INSERT INTO TCARCUST VALUES ('NV01', 'C001', N'Tạp hóa Minh Anh', TRUE, TRUE, TRUE, TRUE, TRUE, TRUE);
INSERT INTO TCARCUST VALUES ('NV01', 'C002', N'Cửa hàng Bảo Châu', TRUE, TRUE, TRUE, FALSE, FALSE, FALSE);
INSERT INTO TCARCUST VALUES ('NV01', 'C003', N'Quầy Thu Hà', TRUE, TRUE, TRUE, TRUE, TRUE, TRUE);
INSERT INTO TCARCUST VALUES ('NV01', 'C004', N'Đại lý Phúc Lộc', FALSE, FALSE, FALSE, TRUE, TRUE, TRUE);
INSERT INTO TCARCUST VALUES ('NV01', '_NV01001', N'Tiệm mới Hoa Sen', NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO TCARCUST VALUES ('NV02', '_NV02001', N'Tiệm mới Cúc Vàng', NULL, NULL, NULL, NULL, NULL, NULL);

INSERT INTO ARINVOICETRANSITION VALUES ('HD0001', 'GH01', 1500000, 'C001', '01/12/2026', 0, '', 0, 1, FALSE, FALSE);
INSERT INTO ARINVOICETRANSITION VALUES ('HD0002', 'GH01', 820000, 'C002', '01/12/2026', 0, 'PT01', 0, 1, TRUE, FALSE);
INSERT INTO ARINVOICETRANSITION VALUES ('HD0003', 'GH01', 310000, 'C003', '02/12/2026', 0, '', 0, 2, FALSE, FALSE);
INSERT INTO ARINVOICETRANSITION VALUES ('HD0004', 'GH01', 90000, 'C004', '02/12/2026', 0, '', 0, 2, FALSE, TRUE);
INSERT INTO ARINVOICETRANSITION VALUES ('HD0005', 'GH02', 450000, 'C004', '02/12/2026', 0, '', 0, 3, FALSE, FALSE);

-- today's visits of the supervisor's salespeople
INSERT INTO ShopVisit VALUES ('C001', FORMATDATETIME(CURRENT_DATE, 'dd/MM/yyyy'), 'NV01', DATEADD(HOUR, 8, CAST(CURRENT_DATE AS TIMESTAMP)), '1', '10.7769', '106.7009');
INSERT INTO ShopVisit VALUES ('C002', FORMATDATETIME(CURRENT_DATE, 'dd/MM/yyyy'), 'NV01', DATEADD(HOUR, 10, CAST(CURRENT_DATE AS TIMESTAMP)), '1', '10.7740', '106.7040');
INSERT INTO ShopVisit VALUES ('C004', FORMATDATETIME(CURRENT_DATE, 'dd/MM/yyyy'), 'NV02', DATEADD(HOUR, 9, CAST(CURRENT_DATE AS TIMESTAMP)), '1', '10.7880', '106.6990');
INSERT INTO ShopVisit VALUES ('C003', '01/01/2020', 'NV01', TIMESTAMP '2020-01-01 08:00:00', '1', '0', '0');

INSERT INTO Module VALUES ('USM', 'SS', 25, N'Kế hoạch làm việc', 1, 'icon_sale_order');
INSERT INTO Module VALUES ('USM', 'SS', 28, N'Duyệt khách hàng', 2, 'icon_approval_customer');
INSERT INTO Module VALUES ('USM', 'SS', 31, N'Thăm cửa hiệu của nhân viên', 3, 'shopvisittracking');
INSERT INTO Module VALUES ('USM', 'SS', 41, N'Cập nhật tọa độ Nhà phân phối', 4, 'icon_sale_regpscustomer');

INSERT INTO TradeInforProject VALUES ('KS01', N'Khảo sát quầy kệ', '01/12/2026', '31/12/2026');
INSERT INTO TradeInforProject VALUES ('KS02', N'Khảo sát giá đối thủ', '01/12/2026', '31/01/2027');
INSERT INTO TradeInforProjectDetail VALUES ('KS01', 'D1', N'Có kệ trưng bày?', 'Yes/No');
INSERT INTO TradeInforProjectDetail VALUES ('KS01', 'D2', N'Số mặt hàng trên kệ', 'Number');
INSERT INTO TradeInforProjectDetail VALUES ('KS01', 'D3', N'Ghi chú', 'Text');
INSERT INTO TradeInforProjectDetail VALUES ('KS01', 'D4', N'Hình quầy kệ', 'Picture');
INSERT INTO TradeInforProjectDetail VALUES ('KS02', 'D1', N'Giá bán lẻ đối thủ', 'Number');

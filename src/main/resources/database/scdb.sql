-- SCDB: the database of the service generation (Cayenne DataNode "SasDomainNode", DataMap SasMap).
--
-- The SQL Server stand-in (stubs/standin/sqlserver/StandInDriver) runs this script once per JVM in
-- an in-memory HSQLDB database opened with sql.syntax_mss=true. Statements end with ";" (those of a
-- BEGIN ... END block are kept together).
--
-- One table per entity of com.cytevia.sas.service.impl.scdb.entity. The security tables key on "ID",
-- the report and config tables on "id". Cayenne makes the keys of new rows from AUTO_PK_SUPPORT,
-- starting at 200: rows inserted by hand (catalogue data) take keys below 200.
-- The JDBC audit search (event/audit/SearchEvent, pool SCDB) reads tEvents under the column names
-- of EventTableConstant.

create function getdate() returns timestamp
	return localtimestamp;

-- Tables
create table tApplications (
	ID integer not null primary key,
	NAME varchar(100),
	DESCRIPTION varchar(255),
	VERSION varchar(50)
);

create table tConfig (
	id integer not null primary key,
	application_id integer,
	section_name varchar(100),
	variable_name varchar(100),
	variable_value varchar(1000),
	user_name varchar(100)
);

create table tEvents (
	ID integer not null primary key,
	TYPE_ID varchar(50),
	SEVERITY varchar(20),
	MESSAGE varchar(4000),
	CREATION_DATE timestamp,
	HOST_ADDRESS varchar(100),
	APPLICATION_ID integer,
	MODULE_ID integer,
	USER_ID integer,
	ZONE_ID integer
);

create table tGroupMembers (
	ID integer not null primary key,
	GROUP_ID integer,
	MEMBER_OPERATOR_ID integer,
	MEMBER_GROUP_ID integer,
	MEMBER_ROLE varchar(50)
);

create table tGroupProfiles (
	ID integer not null primary key,
	GROUP_ID integer,
	PROFILE_ID integer
);

create table tGroups (
	ID integer not null primary key,
	NAME varchar(100),
	DESCRIPTION varchar(255),
	EMAIL varchar(255),
	DELETED integer
);

create table tMasks (
	ID integer not null primary key,
	APPLICATION_ID integer,
	NAME varchar(100),
	TABLE_NAME varchar(100),
	DB_NAME varchar(100),
	EXT_ID_NAME varchar(100),
	EXT_QUERYSQL_NAME varchar(100),
	EXTERNAL_ID integer,
	CREATED_BY varchar(50),
	CREATION_DATE timestamp,
	MODIFIED_BY varchar(50),
	LAST_MODIF_DATE timestamp
);

create table tModuleFunctions (
	ID integer not null primary key,
	APPLICATION_ID integer,
	MODULE_ID integer,
	GRANT_RIGHT_ID integer,
	NAME varchar(100),
	DESCRIPTION varchar(255)
);

create table tModules (
	ID integer not null primary key,
	APPLICATION_ID integer,
	NAME varchar(100),
	DESCRIPTION varchar(255),
	VERSION varchar(50)
);

create table tOperators (
	ID integer not null primary key,
	LOGIN_NAME varchar(50),
	PASSWORD varchar(100),
	FIRSTNAME varchar(100),
	LASTNAME varchar(100),
	DEPARTMENT varchar(100),
	EMAIL varchar(255),
	REMARKS varchar(255),
	MASTER_ZONE_ID integer,
	ENABLED tinyint,
	LOCKED tinyint,
	DELETED integer,
	CHECKSUM integer,
	FAILED_LOGIN_COUNT integer,
	PASSWORD_RESET tinyint,
	PASSWORD_EXPIRATION integer,
	PASSWORD_EXPIRATION_DATE timestamp,
	LAST_PASSWORD_DATE timestamp,
	LAST_SUCCESSFUL_LOGIN timestamp,
	CREATION_DATE timestamp,
	LAST_MODIF_DATE timestamp
);

create table tProfileGrantRights (
	ID integer not null primary key,
	NAME varchar(50)
);

create table tProfileMasks (
	ID integer not null primary key,
	PROFILE_ID integer,
	MASK_ID integer
);

create table tProfileRightTypes (
	ID integer not null primary key,
	NAME varchar(50)
);

create table tProfileRights (
	ID integer not null primary key,
	PROFILE_ID integer,
	GRANT_TYPE_ID integer,
	GRANT_RIGHT_ID integer,
	GRANT_ID integer
);

create table tProfiles (
	ID integer not null primary key,
	NAME varchar(100),
	REMARKS varchar(255),
	MASTER_ZONE_ID integer,
	ENABLED integer,
	STANDARD integer,
	DELETED integer,
	CHECKSUM integer,
	CREATION_DATE timestamp,
	LAST_MODIF_DATE timestamp
);

create table tReport (
	id integer not null primary key,
	name varchar(255),
	deleted integer,
	report_set_id integer
);

create table tReportInternalParameter (
	id integer not null primary key,
	parameter_id integer,
	name varchar(255),
	sp_param_name varchar(100),
	sql_operator_id integer
);

create table tReportParameter (
	id integer not null primary key,
	report_id integer,
	class_name varchar(255),
	sequence integer,
	mandatory integer,
	hidden integer
);

create table tReportSet (
	id integer not null primary key,
	set_name varchar(100),
	display_name varchar(255),
	description varchar(255),
	version varchar(50),
	last_update timestamp
);

create table tReportSetValue (
	id integer not null primary key,
	report_set_id integer,
	internal_parameter_id integer,
	value varchar(1000)
);

create table tSqlOperator (
	id integer not null primary key,
	name varchar(50)
);

create table tZones (
	ID integer not null primary key,
	NAME varchar(100),
	DISPLAY_NAME varchar(100),
	DESCRIPTION varchar(255)
);

-- Key generation of Cayenne (JdbcPkGenerator): the next free key of each table.
create table AUTO_PK_SUPPORT (
	TABLE_NAME char(100) not null primary key,
	NEXT_ID bigint not null
);

insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tApplications', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tConfig', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tEvents', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tGroupMembers', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tGroupProfiles', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tGroups', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tMasks', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tModuleFunctions', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tModules', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tOperators', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tProfileGrantRights', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tProfileMasks', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tProfileRightTypes', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tProfileRights', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tProfiles', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tReport', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tReportInternalParameter', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tReportParameter', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tReportSet', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tReportSetValue', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tSqlOperator', 200);
insert into AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) values ('tZones', 200);

-- Seed rows named by the code.
-- The system zone (Zones.SYSTEM_ZONEID).
insert into tZones (ID, NAME, DISPLAY_NAME, DESCRIPTION) values (0, '[System Zone]', '[System Zone]', 'System zone');

-- Right types (ProfileRightTypes.TYPE_*) and granted rights (ProfileGrantRights.RIGHT_*).
insert into tProfileRightTypes (ID, NAME) values (1, 'APPLICATION');
insert into tProfileRightTypes (ID, NAME) values (2, 'MODULE');
insert into tProfileRightTypes (ID, NAME) values (3, 'FUNCTION');
insert into tProfileRightTypes (ID, NAME) values (4, 'ZONE');

insert into tProfileGrantRights (ID, NAME) values (1, 'START_APPL');
insert into tProfileGrantRights (ID, NAME) values (2, 'START_MODULE');
insert into tProfileGrantRights (ID, NAME) values (3, 'START_FUNCTION');
insert into tProfileGrantRights (ID, NAME) values (4, 'EXECUTE');
insert into tProfileGrantRights (ID, NAME) values (5, 'READ');
insert into tProfileGrantRights (ID, NAME) values (6, 'WRITE');
insert into tProfileGrantRights (ID, NAME) values (7, 'ZONE_READ');
insert into tProfileGrantRights (ID, NAME) values (8, 'ZONE_WRITE');

-- The operators the code names: the administrator (Operators.ADMIN_OPERATOR) and the operator that
-- DummyAuthenticationService returns, both in the system zone. Their first password is their login
-- name, already expired: it must be changed (AuthenticationService.changePassword) before they can
-- log in.
insert into tOperators (ID, LOGIN_NAME, PASSWORD, FIRSTNAME, LASTNAME, MASTER_ZONE_ID, ENABLED, LOCKED, DELETED, CHECKSUM,
	FAILED_LOGIN_COUNT, PASSWORD_RESET, PASSWORD_EXPIRATION, PASSWORD_EXPIRATION_DATE, LAST_PASSWORD_DATE, CREATION_DATE, LAST_MODIF_DATE)
	values (1, 'sysadmin', 'sysadmin', 'System', 'Administrator', 0, 1, 0, 0, 0, 0, 1, 90, getdate(), getdate(), getdate(), getdate());
insert into tOperators (ID, LOGIN_NAME, PASSWORD, FIRSTNAME, LASTNAME, MASTER_ZONE_ID, ENABLED, LOCKED, DELETED, CHECKSUM,
	FAILED_LOGIN_COUNT, PASSWORD_RESET, PASSWORD_EXPIRATION, PASSWORD_EXPIRATION_DATE, LAST_PASSWORD_DATE, CREATION_DATE, LAST_MODIF_DATE)
	values (2, 'side', 'side', 'Side', 'Operator', 0, 1, 0, 0, 0, 0, 1, 90, getdate(), getdate(), getdate(), getdate());

-- Their membership of the system zone (ZoneService.isMemberOfSystemZone reads it from their profiles):
-- a group holding both, with a profile whose master zone is the system zone.
insert into tProfiles (ID, NAME, REMARKS, MASTER_ZONE_ID, ENABLED, STANDARD, DELETED, CHECKSUM, CREATION_DATE, LAST_MODIF_DATE)
	values (1, 'System', 'System zone', 0, 1, 0, 0, 0, getdate(), getdate());
insert into tGroups (ID, NAME, DESCRIPTION, DELETED) values (1, 'System', 'System zone', 0);
insert into tGroupMembers (ID, GROUP_ID, MEMBER_OPERATOR_ID) values (1, 1, 1);
insert into tGroupMembers (ID, GROUP_ID, MEMBER_OPERATOR_ID) values (2, 1, 2);
insert into tGroupProfiles (ID, GROUP_ID, PROFILE_ID) values (1, 1, 1);

-- The application of the sample configurations (application-definition/id) and the settings that
-- Configuration reads for it (getReportDirectoryPath, getReportFormat, getLicenseFile). The host
-- sets their values; no licence file comes with them.
insert into tApplications (ID, NAME) values (1, 'SAS');
insert into tConfig (id, application_id, section_name, variable_name, variable_value) values (1, 1, 'REPORT', 'DIRECTORY_PATH', 'reports');
insert into tConfig (id, application_id, section_name, variable_name, variable_value) values (2, 1, 'REPORT', 'FORMAT', 'pdf');
insert into tConfig (id, application_id, section_name, variable_name, variable_value) values (3, 1, 'LICENSE', 'FILE_NAME', 'license.xml');

-- spGetUserGroups: the groups an operator belongs to (Operators.getGroups).
--   @pi_operator   login name of a non-deleted operator
--   @pi_zone_id    only the groups with a profile whose master zone is this one; -1 for all zones
--   @pi_resultset  1 also returns the groups' ids as a result set (column ID)
--   @po_grouplist  comma-separated ids of the operator's non-deleted groups, sorted, including the
--                  groups that hold one of them as a member (nested groups, at any depth)
--   @po_error      0, or 1 when the operator is unknown (@po_error_message tells which)
--   @po_version    version of this procedure
--   @po_nbrecord   number of ids in @po_grouplist
create procedure spGetUserGroups(in pi_operator varchar(50), in pi_zone_id integer, in pi_resultset integer,
	out po_grouplist varchar(4000), out po_error decimal(10), out po_error_message varchar(255),
	out po_version varchar(20), out po_nbrecord decimal(10))
	reads sql data dynamic result sets 1
begin atomic
	declare v_operator_id integer default null;
	declare v_members varchar(4000) default null;
	declare v_previous varchar(4000) default null;
	declare v_grouplist varchar(4000) default null;
	set po_version = '1.0';
	set po_error = 0;
	set po_error_message = null;
	set po_grouplist = null;
	set po_nbrecord = 0;
	set v_operator_id = (select ID from tOperators where LOGIN_NAME = pi_operator and DELETED = 0);
	if v_operator_id is null then
		set po_error = 1;
		set po_error_message = 'Unknown operator: ' || coalesce(pi_operator, '');
	else
		-- the direct groups, then the groups holding a group already found, until nothing is added
		repeat
			set v_previous = v_members;
			set v_members = (select group_concat(g.ID order by g.ID separator ',') from tGroups g
				where g.DELETED = 0 and exists (select 1 from tGroupMembers m where m.GROUP_ID = g.ID
					and (m.MEMBER_OPERATOR_ID = v_operator_id
						or locate(',' || m.MEMBER_GROUP_ID || ',', ',' || v_previous || ',') > 0)));
		until coalesce(v_members, '') = coalesce(v_previous, '') end repeat;
		select group_concat(g.ID order by g.ID separator ','), count(*) into v_grouplist, po_nbrecord from tGroups g
			where locate(',' || g.ID || ',', ',' || v_members || ',') > 0
				and (pi_zone_id = -1 or exists (select 1 from tGroupProfiles gp join tProfiles p on p.ID = gp.PROFILE_ID
					where gp.GROUP_ID = g.ID and p.MASTER_ZONE_ID = pi_zone_id));
		set po_grouplist = v_grouplist;
		if pi_resultset = 1 then
			begin atomic
				declare result cursor with return for
					select ID from tGroups where locate(',' || ID || ',', ',' || v_grouplist || ',') > 0 order by ID;
				open result;
			end;
		end if;
	end if;
end;

-- The nm_* tables that the proxy side of the network normally creates, with the default rows this plugin reads.
-- Safe to load again: tables and rows that exist are kept.

CREATE TABLE IF NOT EXISTS nm_values (
    variable VARCHAR(255) NOT NULL PRIMARY KEY,
    value TEXT,
    version VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS nm_languages (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS nm_language_messages (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    language_id INT NOT NULL,
    variable VARCHAR(255) NOT NULL,
    message TEXT,
    version VARCHAR(32),
    UNIQUE KEY language_variable (language_id, variable)
);

CREATE TABLE IF NOT EXISTS nm_players (
    uuid VARCHAR(36) NOT NULL PRIMARY KEY,
    username VARCHAR(16) NOT NULL,
    nickname VARCHAR(64) DEFAULT '',
    language INT DEFAULT 1,
    tagid INT DEFAULT 0,
    ip VARCHAR(64) DEFAULT '',
    country VARCHAR(64) DEFAULT '',
    version INT DEFAULT 0,
    firstlogin BIGINT DEFAULT 0,
    lastlogin BIGINT DEFAULT 0,
    lastlogout BIGINT DEFAULT 0,
    online TINYINT(1) DEFAULT 0,
    playtime INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS nm_punishments (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    type INT NOT NULL,
    uuid VARCHAR(36) NOT NULL,
    punisher VARCHAR(36) NOT NULL,
    unbanner VARCHAR(36) NULL,
    time BIGINT DEFAULT 0,
    `end` BIGINT NULL,
    ip VARCHAR(64),
    reason TEXT,
    active TINYINT(1) DEFAULT 1,
    server VARCHAR(64) NULL
);

CREATE TABLE IF NOT EXISTS nm_tags (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64) NOT NULL,
    tag VARCHAR(255) DEFAULT '',
    description TEXT,
    server VARCHAR(64) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS nm_tickets_tickets (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    creator VARCHAR(36) NOT NULL,
    title VARCHAR(255),
    message TEXT,
    creation BIGINT DEFAULT 0,
    priority INT DEFAULT 0,
    last_answer VARCHAR(64),
    last_update BIGINT DEFAULT 0,
    assigned_from VARCHAR(64),
    assigned_to VARCHAR(64),
    assigned_on BIGINT DEFAULT 0,
    closed_by VARCHAR(64),
    closed_on BIGINT DEFAULT 0,
    active TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS nm_permissions_groups (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64) NOT NULL,
    ladder VARCHAR(64) DEFAULT 'default',
    `rank` INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS nm_permissions_players (
    uuid VARCHAR(36) NOT NULL PRIMARY KEY,
    name VARCHAR(16),
    prefix VARCHAR(255) DEFAULT '',
    suffix VARCHAR(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS nm_permissions_grouppermissions (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    groupid INT NOT NULL,
    permission VARCHAR(255) NOT NULL,
    world VARCHAR(64) DEFAULT '',
    server VARCHAR(64) DEFAULT '',
    expires DATETIME NULL
);

CREATE TABLE IF NOT EXISTS nm_permissions_playerpermissions (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    playeruuid VARCHAR(36) NOT NULL,
    permission VARCHAR(255) NOT NULL,
    world VARCHAR(64) DEFAULT '',
    server VARCHAR(64) DEFAULT '',
    expires DATETIME NULL
);

CREATE TABLE IF NOT EXISTS nm_permissions_playergroups (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    playeruuid VARCHAR(36) NOT NULL,
    groupid INT NOT NULL,
    server VARCHAR(64) DEFAULT '',
    negated TINYINT(1) DEFAULT 0,
    expires DATETIME NULL
);

CREATE TABLE IF NOT EXISTS nm_permissions_groupparents (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    groupid INT NOT NULL,
    parentgroupid INT NOT NULL
);

CREATE TABLE IF NOT EXISTS nm_permissions_groupprefixes (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    groupid INT NOT NULL,
    prefix VARCHAR(255) DEFAULT '',
    server VARCHAR(64) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS nm_permissions_groupsuffixes (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    groupid INT NOT NULL,
    suffix VARCHAR(255) DEFAULT '',
    server VARCHAR(64) DEFAULT ''
);

-- module_tps, module_proxy_only, setting_proxy_only_allowed_ips, lang_tps_message_1 and lang_proxy_only_kick are seeded by the plugin itself (MySQL.create()).
INSERT IGNORE INTO nm_values (variable, value, version) VALUES
    ('module_punishments', '1', '2.2.0'),
    ('module_reports', '1', '2.2.0'),
    ('module_lookup', '1', '2.2.0'),
    ('module_tickets', '1', '2.2.0'),
    ('module_tags', '1', '2.2.0'),
    ('module_help_command', '1', '2.2.0'),
    ('module_permissions_spigot', '1', '2.2.0'),
    ('setting_servermode', 'OFFLINE', '2.2.0');

INSERT IGNORE INTO nm_languages (id, name) VALUES (1, 'English');

INSERT IGNORE INTO nm_language_messages (language_id, variable, message, version) VALUES
    (1, 'lang_prefix', '&c&lNetworkManager', '2.2.0'),
    (1, 'lang_nopermission', '&7You don''t have permission to do this.', '2.2.0'),
    (1, 'lang_lookup_datetime_format', 'dd-MM-yyyy HH:mm:ss', '2.2.0'),
    (1, 'lang_reports_closed', '&7You''ve closed the report with id &c%id%&7.', '2.2.0'),
    (1, 'lang_tags_change', '%pluginprefix% &7Your tag has been changed to %tag%&7.', '2.2.0'),
    (1, 'lang_tags_clear', '%pluginprefix% &7Your tag has been cleared.', '2.2.0'),
    (1, 'lang_tags_nopermission', '%pluginprefix% &7You don''t have permission to use the tag %tag%&7.', '2.2.0'),
    (1, 'lang_time_year', 'year', '2.2.0'),
    (1, 'lang_time_years', 'years', '2.2.0'),
    (1, 'lang_time_month', 'month', '2.2.0'),
    (1, 'lang_time_months', 'months', '2.2.0'),
    (1, 'lang_time_week', 'week', '2.2.0'),
    (1, 'lang_time_weeks', 'weeks', '2.2.0'),
    (1, 'lang_time_day', 'day', '2.2.0'),
    (1, 'lang_time_days', 'days', '2.2.0'),
    (1, 'lang_time_hour', 'hour', '2.2.0'),
    (1, 'lang_time_hours', 'hours', '2.2.0'),
    (1, 'lang_time_minute', 'minute', '2.2.0'),
    (1, 'lang_time_minutes', 'minutes', '2.2.0'),
    (1, 'lang_time_second', 'second', '2.2.0'),
    (1, 'lang_time_seconds', 'seconds', '2.2.0');

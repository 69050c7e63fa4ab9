#!/usr/bin/env bash
# Installs (when missing) and starts MariaDB and Redis on localhost, as the plugin's default settings expect them:
# database `network`, user `manager` / `password`, Redis password `password`; loads the schema.
# With --fresh the database `network` is dropped first, so tests start on empty tables.
set -eu
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server redis-server >/dev/null
fi

if ! mysqladmin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mysqld_safe --skip-syslog >/tmp/mariadb.log 2>&1 &)
    for i in $(seq 1 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi

if ! redis-cli -a password ping 2>/dev/null | grep -q PONG; then
    redis-server --bind 127.0.0.1 --port 6379 --requirepass password --daemonize yes --save '' --appendonly no >/dev/null
    for i in $(seq 1 30); do redis-cli -a password ping 2>/dev/null | grep -q PONG && break; sleep 1; done
fi

if [ "${1:-}" = --fresh ]; then mysql -uroot -e 'DROP DATABASE IF EXISTS network'; fi
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS network;
CREATE USER IF NOT EXISTS 'manager'@'localhost' IDENTIFIED BY 'password';
CREATE USER IF NOT EXISTS 'manager'@'127.0.0.1' IDENTIFIED BY 'password';
GRANT ALL PRIVILEGES ON network.* TO 'manager'@'localhost';
GRANT ALL PRIVILEGES ON network.* TO 'manager'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
mysql -uroot network < src/main/resources/schema.sql
echo "services: MariaDB and Redis are up"

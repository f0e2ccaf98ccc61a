#!/bin/bash
# Lays the stamp server out on this machine (run as root): its databases from the shipped schema, with the sample rows
# that the tests use, and the deployment paths that the code names, pointing at Debian's programs and the stand-ins.
set -euo pipefail
cd "$(dirname "$0")"

# PostgreSQL with PostGIS: every database number and named connection of database.properties is the jmars database.
PSQL="psql -h 127.0.0.1 -U postgres -v ON_ERROR_STOP=1 -q"
$PSQL -c "drop database if exists jmars" -c "create database jmars"
$PSQL -d jmars -c "create extension postgis"
for f in src/main/schema/*.sql src/test/sql/*.sql; do
  [ -e "$f" ] && $PSQL -d jmars -f "$f"
done

# MariaDB: the MySQL-dialect THEMIS2 connection.
mysql -h 127.0.0.1 -u root -e "drop database if exists themis2; create database themis2"
for f in src/main/schema/themis2/*.sql src/test/sql/themis2/*.sql; do
  [ -e "$f" ] && mysql -h 127.0.0.1 -u root themis2 < "$f"
done
# The sign-in service that Authenticate runs: Debian's php with the stand-in; the folder of custom stamp images.
mkdir -p /local/php/bin /mars/themis/lib/php/auth /mars/MS2/cs_data
ln -sfn /usr/bin/php /local/php/bin/php
ln -sfn "$(cd .. && pwd)/stubs/src/main/php/anyauth.php" /mars/themis/lib/php/auth/anyauth.php
true

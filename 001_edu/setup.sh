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
# Images and full-resolution requests: the GDAL programs at the paths the code names are Debian's, the cluster queue
# is the webqsub stand-in (it runs queued scripts here, as thmproc through sudo), the task scripts' Java is Debian's;
# small sample images made with GDAL at the paths that the sample rows name, the HiRISE download server's files
# (served by the stand-in standin.FileServer), and the folder that the THEMIS file scans write their report to.
for d in gdal-2.1.1/bin gdal-1.8.1-09292011/bin; do
  mkdir -p /mars/common/$d
  ln -sfn /usr/bin/gdal_translate /mars/common/$d/gdal_translate
  ln -sfn /usr/bin/gdaladdo /mars/common/$d/gdaladdo
done
mkdir -p /mars/common/bin /mars/common/java/jdk1.7.0_13_x86_64
install -m 755 ../stubs/bin/webqsub /mars/common/bin/webqsub
ln -sfn "$(dirname "$(readlink -f "$(command -v java)")")" /mars/common/java/jdk1.7.0_13_x86_64/bin
getent group tes >/dev/null || groupadd tes
id thmproc >/dev/null 2>&1 || useradd -r -g tes thmproc
TASKS=/mars/jmars/stamp-server/stamp_tasks
mkdir -p $TASKS/scripts $TASKS/logs $TASKS/full_res_files
chown thmproc:tes $TASKS/logs $TASKS/full_res_files
rm -rf /tmp/ctx_stamp_task_* /tmp/hirise_stamp_task_*  # the task ids start anew with the database: no earlier task's folder
# the batch jobs' jars that the queued scripts run as thmproc: links to those that the build makes in target (with their
# dependencies in target/lib), and the folders down to this checkout searchable by thmproc
for t in ctx hirise; do ln -sfn "$PWD/target/edu-1.0-SNAPSHOT-${t}_stamp_task.jar" $TASKS/${t}_stamp_task.jar; done
ln -sfn "$PWD/target/lib" $TASKS/lib
d=$PWD; until runuser -u thmproc -- test -x "$PWD" || [ "$d" = / ]; do chmod o+x "$d"; d=$(dirname "$d"); done
sample() { # FILE FORMAT SAMPLES LINES: a grey image
  mkdir -p "$(dirname "$1")"
  gdal_create -q -of GTiff -ot Byte -outsize "$3" "$4" -bands 1 -burn 128 "$1.grey.tif"
  gdal_translate -q -of "$2" "$1.grey.tif" "$1"
  rm -f "$1.grey.tif" "$1.aux.xml"
}
sample /mars/images/ctx/MROX_0042/full/P07_003763_1669_XN_13S044W.jp2 JP2OpenJPEG 272 200
sample /mars/images/ctx/proj/P07_003763_1669_XN_13S044W.tif GTiff 256 200
sample /mars/images/hrsc/1022/full/h1022_0000_dt4_numeric.tif GTiff 64 64
sample /mars/images/themis/I00816001_BTR.png PNG 32 96
sample /mgs/moc/moc_gallery/ab1_m04/nonmaps/M0301113.gif GIF 32 64
mkdir -p /u/scanuser
sample /mars/hirise-pds/PDS/EXTRAS/RDR/PSP/ORB_001300_001399/PSP_001334_2215/PSP_001334_2215_RED.QLOOK.JP2 JP2OpenJPEG 128 256
true

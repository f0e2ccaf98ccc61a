-- MOC and Viking frames on the THEMIS2 database (MySQL dialect): the corners that PointFetcher reads, in degrees,
-- longitudes positive west. Re-runnable.
drop table if exists moc_idx, moc_geometry, viking_idx, viking_geometry;
create table moc_idx (
  product_id   varchar(16) primary key,
  orbit_number int
);
create table moc_geometry (
  product_id   varchar(16) primary key,
  nw_lon double, nw_lat double, ne_lon double, ne_lat double,
  sw_lon double, sw_lat double, se_lon double, se_lat double,
  ignore_entry tinyint
);
create table viking_idx (
  image_id     varchar(16) primary key,
  orbit_number int
);
create table viking_geometry (
  image_id  varchar(16) primary key,
  up_lt_lon double, up_lt_lat double, up_rt_lon double, up_rt_lat double,
  dn_lt_lon double, dn_lt_lat double, dn_rt_lon double, dn_rt_lat double
);

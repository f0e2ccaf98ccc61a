-- The columns that PointFetcher, ImageServer, the image lookups and the full-resolution tasks read in the instrument
-- tables (beside their search columns in instruments.sql), and the tables that only they read. Degrees; lines and
-- samples in pixels. Re-runnable, after instruments.sql.
set client_min_messages = warning;
create table if not exists ctx (product_id text primary key);
alter table ctx
  add column if not exists volume_id text,
  add column if not exists spatial_summing double precision,
  add column if not exists lines double precision,
  add column if not exists line_samples double precision,
  add column if not exists upper_left_longitude double precision, add column if not exists upper_left_latitude_ac double precision,
  add column if not exists upper_right_longitude double precision, add column if not exists upper_right_latitude_ac double precision,
  add column if not exists lower_left_longitude double precision, add column if not exists lower_left_latitude_ac double precision,
  add column if not exists lower_right_longitude double precision, add column if not exists lower_right_latitude_ac double precision,
  add column if not exists usage_note text;
-- Projected CTX images: the image file, its map projection (PDS keywords) and its extent
create table if not exists ctx_proj_details (product_id text primary key);
alter table ctx_proj_details
  add column if not exists product_id text,
  add column if not exists disk_location text,
  add column if not exists hdr_location text,
  add column if not exists projection text,
  add column if not exists line_projection_offset double precision,
  add column if not exists sample_projection_offset double precision,
  add column if not exists map_resolution double precision,
  add column if not exists center_lat double precision,
  add column if not exists center_lon double precision,
  add column if not exists pixel_res double precision,
  add column if not exists lines integer,
  add column if not exists samples integer,
  add column if not exists min_lon double precision, add column if not exists max_lon double precision,
  add column if not exists min_lat double precision, add column if not exists max_lat double precision;
-- lines and samples are read as whole numbers (Long)
alter table ctx_proj_details alter column lines type integer, alter column samples type integer;
create table if not exists hirise (product_id text primary key);
alter table hirise
  add column if not exists corner1_longitude double precision, add column if not exists corner1_latitude double precision,
  add column if not exists corner2_longitude double precision, add column if not exists corner2_latitude double precision,
  add column if not exists corner3_longitude double precision, add column if not exists corner3_latitude double precision,
  add column if not exists corner4_longitude double precision, add column if not exists corner4_latitude double precision;
create table if not exists hirise_anaglyph (product_id text primary key);
alter table hirise_anaglyph
  add column if not exists lines integer,
  add column if not exists samples integer,
  add column if not exists corner1_lon double precision, add column if not exists corner1_lat double precision,
  add column if not exists corner2_lon double precision, add column if not exists corner2_lat double precision,
  add column if not exists corner3_lon double precision, add column if not exists corner3_lat double precision,
  add column if not exists corner4_lon double precision, add column if not exists corner4_lat double precision;
create table if not exists marsis_geom_hdr (geom_product_id text primary key);
alter table marsis_geom_hdr add column if not exists ls geometry(LineString);
-- THEMIS framelets (THEMIS3 connection): the corners of each framelet of a band, point_id CT its center
create table if not exists frmgeom ();
alter table frmgeom
  add column if not exists file_id text,
  add column if not exists band_idx integer,
  add column if not exists framelet_id integer,
  add column if not exists point_id text,
  add column if not exists lon double precision,
  add column if not exists lat double precision;
alter table frmgeom alter column band_idx type integer using band_idx::integer,
  alter column framelet_id type integer using framelet_id::integer;
-- The image files that the file-scan mains look for: MOC gallery GIFs, HRSC products, THEMIS products of each stage
create table if not exists moc (id text primary key);
alter table moc add column if not exists product_id text, add column if not exists gif integer;
create table if not exists hrsc (product_id text primary key);
alter table hrsc add column if not exists image_type text;
create schema if not exists thmteam;
create table if not exists thmteam.themis_details (file_id text primary key);
alter table thmteam.themis_details add column if not exists stagelist text;
create table if not exists themis_details (file_id text primary key);
alter table themis_details add column if not exists stage text;
create table if not exists thmteam.stage ();
alter table thmteam.stage
  add column if not exists file_id text,
  add column if not exists stage text,
  add column if not exists location text;

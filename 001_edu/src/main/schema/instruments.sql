-- Instrument tables of the stamp server (the params classes and PointFetcher read them). Re-runnable.
create schema if not exists thmpub;
create schema if not exists thmteam;
-- names of older PostGIS releases that the params SQL calls
create or replace function astext(geometry) returns text as 'select st_astext($1)' language sql immutable;
create or replace function simplify(geometry, double precision) returns geometry as 'select st_simplify($1, $2)' language sql immutable;
drop table if exists aster_100c cascade;
create table aster_100c (
  hdf_root text
);
drop table if exists aster_100c_derived cascade;
create table aster_100c_derived (
  lr_lon double precision,
  lr_lat double precision,
  ll_lon double precision,
  ll_lat double precision,
  ur_lon double precision,
  ur_lat double precision,
  ul_lon double precision,
  ul_lat double precision,
  hdf_root text,
  description text,
  filename text,
  image text,
  lines integer,
  samples integer
);
drop table if exists aster_100c_footprints cascade;
create table aster_100c_footprints (
  hdf_root text primary key,
  orbit double precision,
  p geometry(Polygon)
);
drop table if exists aster_datapool_footprints cascade;
create table aster_datapool_footprints (
  filename text,
  orbit double precision,
  percent_cloud_cover double precision,
  lr_lon double precision,
  lr_lat_ac double precision,
  ll_lon double precision,
  ll_lat_ac double precision,
  ur_lon double precision,
  ur_lat_ac double precision,
  ul_lon double precision,
  ul_lat_ac double precision,
  description text,
  p geometry(Polygon)
);
drop table if exists aster_gtm_full_res cascade;
create table aster_gtm_full_res (
  id text primary key,
  orbit double precision,
  max_lon double precision,
  min_lat_ac double precision,
  min_lon double precision,
  max_lat_ac double precision,
  lines integer,
  samples integer,
  disk_path text,
  p geometry(Polygon)
);
drop table if exists aster_l1a cascade;
create table aster_l1a (
  filename text primary key,
  orbit double precision,
  percent_cloud_cover double precision,
  p geometry(Polygon)
);
drop table if exists azhighway1 cascade;
create table azhighway1 (
  name text primary key,
  gid text,
  the_geom geometry(Polygon)
);
drop table if exists craters_global_1km cascade;
create table craters_global_1km (
  crater_id text primary key,
  diam_circle_image double precision,
  depth_rim_topog double precision,
  depth_surface_topog double precision,
  depth_floor_topog double precision,
  depth_rimfloor_topog double precision,
  p geometry(Polygon)
);
drop table if exists crism cascade;
create table crism (
  product_id_trunc text,
  pds_trdr_url text,
  year_doy text,
  mro_activity_id text,
  product_id text
);
drop table if exists crism_browse cascade;
create table crism_browse (
  product_id text,
  product_id_trunc text,
  browse_type text,
  year_doy text,
  lines integer,
  samples integer,
  minimum_latitude double precision,
  maximum_latitude double precision,
  minimum_longitude double precision,
  maximum_longitude double precision
);
drop table if exists crism_browse_new cascade;
create table crism_browse_new (like crism_browse);
drop table if exists crism_ddr cascade;
create table crism_ddr (
  incidence_angle double precision,
  emission_angle double precision,
  phase_angle double precision,
  mola_slope double precision,
  mola_elev double precision,
  solar_time double precision,
  product_id_trunc text,
  pds_ddr_image_url text,
  pds_ddr_label_url text,
  year double precision,
  year_doy text,
  product_id text
);
drop table if exists crism_footprints cascade;
create table crism_footprints (
  product_id text,
  product_id_trunc text,
  p geometry(Polygon)
);
drop table if exists crism_jmars cascade;
create table crism_jmars (
  product_id text primary key,
  observation_type text,
  mro_sensor_id text,
  mars_year double precision,
  product_type text,
  volume_id text,
  lines integer,
  line_samples integer,
  solar_distance double precision,
  pixel_averaging_width text,
  mro_instrument_pointing_mode text,
  scan_mode_id text,
  mro_frame_rate text,
  mro_exposure_parameter double precision,
  sampling_mode_id text,
  mro_wavelength_filter text,
  mro_detector_temperature double precision,
  mro_optical_bench_temperature double precision,
  mro_spectrometer_housing_temp double precision,
  mro_sphere_temperature double precision,
  mro_fpe_temperature double precision,
  bands double precision,
  year double precision,
  doy double precision,
  solar_longitude double precision,
  product_id_trunc text
);
drop table if exists ctx cascade;
create table ctx (
  product_id text primary key,
  mission_phase_name text,
  orbit_number double precision,
  spatial_summing double precision,
  scaled_pixel_width double precision,
  lines integer,
  line_samples integer,
  solar_longitude double precision,
  local_time double precision,
  incidence_angle double precision,
  emission_angle double precision,
  phase_angle double precision,
  slant_distance double precision,
  rationale_desc text,
  mars_year double precision,
  upper_left_longitude double precision,
  indentation double precision,
  volume_id text,
  file_specification_name text,
  upper_left_latitude_ac double precision,
  original_product_id text,
  upper_right_longitude double precision,
  image_time text,
  upper_right_latitude_ac double precision,
  instrument_id text,
  lower_left_longitude double precision,
  instrument_mode_id text,
  pixel_aspect_ratio double precision,
  lower_left_latitude_ac double precision,
  center_longitude double precision,
  lower_right_longitude double precision,
  center_latitude double precision,
  lower_right_latitude_ac double precision,
  upper_left_latitude double precision,
  usage_note text,
  upper_right_latitude double precision,
  lower_left_latitude double precision,
  lower_right_latitude double precision,
  target_name text,
  spacecraft_clock_start_count double precision,
  focal_plane_temperature double precision,
  line_exposure_duration double precision,
  offset_mode_id text,
  sample_first_pixel double precision,
  scaled_image_width double precision,
  scaled_image_height double precision,
  spacecraft_altitude double precision,
  target_center_distance text,
  north_azimuth double precision,
  sub_solar_azimuth double precision,
  sub_solar_longitude double precision,
  sub_solar_latitude double precision,
  sub_spacecraft_longitude double precision,
  sub_spacecraft_latitude double precision,
  solar_distance double precision,
  image_skew_angle double precision,
  data_quality_desc text
);
drop table if exists ctx_pgis_webmap cascade;
create table ctx_pgis_webmap (
  product_id text,
  p geometry(Polygon)
);
drop table if exists ctx_proj_details cascade;
create table ctx_proj_details (
  min_lon double precision,
  max_lat double precision,
  max_lon double precision,
  min_lat double precision,
  projection text,
  line_projection_offset double precision,
  map_resolution double precision,
  sample_projection_offset double precision,
  center_lat double precision,
  center_lon double precision,
  pixel_res double precision,
  lines integer,
  samples integer,
  product_id text,
  disk_location text,
  hdr_location text
);
drop table if exists ctx_proj_footprints cascade;
create table ctx_proj_footprints (
  product_id text,
  p geometry(Polygon)
);
drop table if exists dawn_fc_ceres_camera_cube_public cascade;
create table dawn_fc_ceres_camera_cube_public (
  product_id text,
  year double precision,
  doy double precision,
  solar_longitude double precision,
  surface_area_km_sqrd double precision,
  perc_global_coverage double precision,
  pixel_resolution double precision,
  phase_angle double precision,
  emission_angle double precision,
  incidence_angle double precision,
  local_time double precision,
  off_nadir_angle double precision,
  target_center_distance double precision,
  slant_distance double precision,
  minimum_resolution double precision,
  maximum_resolution double precision,
  minimum_phase double precision,
  maximum_phase double precision,
  minimum_emission double precision,
  maximum_emission double precision,
  minimum_incidence double precision,
  maximum_incidence double precision,
  local_time_minimum double precision,
  local_time_maximum double precision,
  center_latitude double precision,
  center_longitude double precision,
  north_azimuth_angle double precision,
  sub_solar_azimuth double precision,
  sub_solar_ground_azimuth double precision,
  sub_solar_latitude double precision,
  sub_solar_longitude double precision,
  sub_spacecraft_azimuth double precision,
  sub_spacecraft_ground_azimuth double precision,
  sub_spacecraft_latitude double precision,
  sub_spacecraft_longitude double precision,
  image_path text
);
drop table if exists dawn_fc_ceres_img_stats_public cascade;
create table dawn_fc_ceres_img_stats_public (
  unique_id text,
  minimum double precision,
  maximum double precision
);
drop table if exists dawn_fc_ceres_pds_geom_public cascade;
create table dawn_fc_ceres_pds_geom_public (
  product_id text primary key
);
drop table if exists dawn_fc_ceres_prj_cube_public cascade;
create table dawn_fc_ceres_prj_cube_public (
  product_id text primary key,
  lines integer,
  projection_name text,
  samples integer,
  line_projection_offset double precision,
  instrument_id text,
  scale double precision,
  start_time text,
  sample_projection_offset double precision,
  stop_time text,
  center_lat_of_projection double precision,
  exposure_duration double precision,
  center_lon_of_projection double precision,
  target_name text,
  pixel_resolution double precision,
  orbit_number double precision,
  minimum_latitude double precision,
  file_name text,
  maximum_latitude double precision,
  dataset_id text,
  minimum_longitude double precision,
  observation_id text,
  maximum_longitude double precision,
  product_creation_time text,
  center_radius double precision,
  product_version_id text,
  release_id text,
  filter_number double precision,
  filter_name text,
  has_north_pole text,
  has_south_pole text,
  mission_phase_name text,
  spacecraft_solar_distance double precision,
  p geometry(Polygon)
);
drop table if exists dawn_fc_prj_ancil_ceres cascade;
create table dawn_fc_prj_ancil_ceres (
  product_id text,
  year double precision,
  doy double precision,
  solar_longitude double precision,
  surface_area_km_sqrd double precision,
  perc_global_coverage double precision,
  pixel_resolution double precision,
  phase_angle double precision,
  emission_angle double precision,
  incidence_angle double precision,
  local_time double precision,
  off_nadir_angle double precision,
  target_center_distance double precision,
  slant_distance double precision,
  minimum_resolution double precision,
  maximum_resolution double precision,
  minimum_phase double precision,
  maximum_phase double precision,
  minimum_emission double precision,
  maximum_emission double precision,
  minimum_incidence double precision,
  maximum_incidence double precision,
  local_time_minimum double precision,
  local_time_maximum double precision,
  image_path text,
  summary_page_url text
);
drop table if exists dawn_fc_prj_ancil_vesta cascade;
create table dawn_fc_prj_ancil_vesta (
  product_id text,
  year double precision,
  doy double precision,
  solar_longitude double precision,
  surface_area_km_sqrd double precision,
  perc_global_coverage double precision,
  pixel_resolution double precision,
  phase_angle double precision,
  emission_angle double precision,
  incidence_angle double precision,
  local_time double precision,
  off_nadir_angle double precision,
  target_center_distance double precision,
  slant_distance double precision,
  minimum_resolution double precision,
  maximum_resolution double precision,
  minimum_phase double precision,
  maximum_phase double precision,
  minimum_emission double precision,
  maximum_emission double precision,
  minimum_incidence double precision,
  maximum_incidence double precision,
  local_time_minimum double precision,
  local_time_maximum double precision,
  image_path text,
  summary_page_url text
);
drop table if exists dawn_fc_prj_derived_ceres cascade;
create table dawn_fc_prj_derived_ceres (
  product_id text primary key,
  start_time text,
  lines integer,
  projection_name text,
  samples integer,
  line_projection_offset double precision,
  stop_time text,
  instrument_id text,
  scale double precision,
  exposure_duration double precision,
  sample_projection_offset double precision,
  target_name text,
  center_lat_of_projection double precision,
  orbit_number double precision,
  center_lon_of_projection double precision,
  file_name text,
  pixel_resolution double precision,
  dataset_id text,
  minimum_latitude double precision,
  observation_id text,
  maximum_latitude double precision,
  product_creation_time text,
  minimum_longitude double precision,
  product_version_id text,
  maximum_longitude double precision,
  release_id text,
  center_radius double precision,
  filter_number double precision,
  filter_name text,
  center_latitude double precision,
  center_longitude double precision,
  north_azimuth_angle double precision,
  sub_solar_azimuth double precision,
  sub_solar_ground_azimuth double precision,
  sub_solar_latitude double precision,
  sub_solar_longitude double precision,
  sub_spacecraft_azimuth double precision,
  sub_spacecraft_ground_azimuth double precision,
  sub_spacecraft_latitude double precision,
  sub_spacecraft_longitude double precision,
  has_north_pole text,
  has_south_pole text,
  centroid_latitude double precision,
  centroid_longitude double precision,
  p geometry(Polygon)
);
drop table if exists dawn_fc_prj_derived_vesta cascade;
create table dawn_fc_prj_derived_vesta (
  product_id text primary key,
  start_time text,
  lines integer,
  projection_name text,
  samples integer,
  line_projection_offset double precision,
  stop_time text,
  instrument_id text,
  scale double precision,
  exposure_duration double precision,
  sample_projection_offset double precision,
  target_name text,
  center_lat_of_projection double precision,
  orbit_number double precision,
  center_lon_of_projection double precision,
  file_name text,
  pixel_resolution double precision,
  dataset_id text,
  minimum_latitude double precision,
  observation_id text,
  maximum_latitude double precision,
  product_creation_time text,
  minimum_longitude double precision,
  product_version_id text,
  maximum_longitude double precision,
  release_id text,
  center_radius double precision,
  filter_number double precision,
  filter_name text,
  center_latitude double precision,
  center_longitude double precision,
  north_azimuth_angle double precision,
  sub_solar_azimuth double precision,
  sub_solar_ground_azimuth double precision,
  sub_solar_latitude double precision,
  sub_solar_longitude double precision,
  sub_spacecraft_azimuth double precision,
  sub_spacecraft_ground_azimuth double precision,
  sub_spacecraft_latitude double precision,
  sub_spacecraft_longitude double precision,
  has_north_pole text,
  has_south_pole text,
  upper_left_corner_x double precision,
  upper_left_corner_y double precision,
  p geometry(Polygon)
);
drop table if exists dawn_fc_vc_img_stats cascade;
create table dawn_fc_vc_img_stats (
  product_id text,
  minimum double precision,
  maximum double precision
);
drop table if exists dawn_fc_vesta_camera_cube_public cascade;
create table dawn_fc_vesta_camera_cube_public (
  product_id text,
  year double precision,
  doy double precision,
  solar_longitude double precision,
  surface_area_km_sqrd double precision,
  perc_global_coverage double precision,
  pixel_resolution double precision,
  phase_angle double precision,
  emission_angle double precision,
  incidence_angle double precision,
  local_time double precision,
  off_nadir_angle double precision,
  target_center_distance double precision,
  slant_distance double precision,
  minimum_resolution double precision,
  maximum_resolution double precision,
  minimum_phase double precision,
  maximum_phase double precision,
  minimum_emission double precision,
  maximum_emission double precision,
  minimum_incidence double precision,
  maximum_incidence double precision,
  local_time_minimum double precision,
  local_time_maximum double precision,
  coordinate_system text,
  center_latitude double precision,
  center_longitude double precision,
  north_azimuth_angle double precision,
  sub_solar_azimuth double precision,
  sub_solar_ground_azimuth double precision,
  sub_solar_latitude double precision,
  sub_solar_longitude double precision,
  sub_spacecraft_azimuth double precision,
  sub_spacecraft_ground_azimuth double precision,
  sub_spacecraft_latitude double precision,
  sub_spacecraft_longitude double precision,
  image_path text
);
drop table if exists dawn_fc_vesta_img_stats_public cascade;
create table dawn_fc_vesta_img_stats_public (
  unique_id text,
  minimum double precision,
  maximum double precision
);
drop table if exists dawn_fc_vesta_off_body cascade;
create table dawn_fc_vesta_off_body (
  unique_id text
);
drop table if exists dawn_fc_vesta_pds_geom_public cascade;
create table dawn_fc_vesta_pds_geom_public (
  image_time double precision,
  product_id text
);
drop table if exists dawn_fc_vesta_prj_cube_public cascade;
create table dawn_fc_vesta_prj_cube_public (
  product_id text primary key,
  lines integer,
  projection_name text,
  coordinate_system text,
  samples integer,
  line_projection_offset double precision,
  instrument_id text,
  scale double precision,
  start_time text,
  sample_projection_offset double precision,
  stop_time text,
  center_lat_of_projection double precision,
  exposure_duration double precision,
  center_lon_of_projection double precision,
  target_name text,
  pixel_resolution double precision,
  orbit_number double precision,
  minimum_latitude double precision,
  file_name text,
  maximum_latitude double precision,
  dataset_id text,
  minimum_longitude double precision,
  observation_id text,
  maximum_longitude double precision,
  product_creation_time text,
  center_radius double precision,
  product_version_id text,
  release_id text,
  filter_number double precision,
  filter_name text,
  has_north_pole text,
  has_south_pole text,
  asu_l1b_url text,
  mission_phase_name text,
  spacecraft_solar_distance double precision,
  is_off_body text,
  xyz text,
  corners text,
  browse_url text,
  p geometry(Polygon)
);
drop table if exists dawn_mission_phase cascade;
create table dawn_mission_phase (
  dawnmissionphase text,
  dawnvirmissionphase text,
  start_time text,
  end_time text,
  parent_mission_phase text,
  mission_phase text
);
drop table if exists dawn_mission_phase_ceres cascade;
create table dawn_mission_phase_ceres (
  dawnmissionphaseceres text,
  dawnmissionphasecerespublic text,
  start_time text,
  end_time text,
  parent_mission_phase text,
  mission_phase text
);
drop table if exists dawn_vir_prj_ancil_vesta cascade;
create table dawn_vir_prj_ancil_vesta (
  product_id text,
  year double precision,
  doy double precision,
  solar_longitude double precision,
  surface_area_km_sqrd double precision,
  perc_global_coverage double precision,
  pixel_resolution double precision,
  phase_angle double precision,
  emission_angle double precision,
  incidence_angle double precision,
  local_time double precision,
  off_nadir_angle double precision,
  target_center_distance double precision,
  slant_distance double precision,
  minimum_resolution double precision,
  maximum_resolution double precision,
  minimum_phase double precision,
  maximum_phase double precision,
  minimum_emission double precision,
  maximum_emission double precision,
  minimum_incidence double precision,
  maximum_incidence double precision,
  local_time_minimum double precision,
  local_time_maximum double precision,
  image_path text,
  summary_page_url text
);
drop table if exists dawn_vir_prj_derived_vesta cascade;
create table dawn_vir_prj_derived_vesta (
  product_id text primary key,
  start_time text,
  lines integer,
  projection_name text,
  samples integer,
  line_projection_offset double precision,
  stop_time text,
  instrument_id text,
  scale double precision,
  exposure_duration double precision,
  sample_projection_offset double precision,
  target_name text,
  center_lat_of_projection double precision,
  orbit_number double precision,
  center_lon_of_projection double precision,
  file_name text,
  pixel_resolution double precision,
  dataset_id text,
  minimum_latitude double precision,
  observation_id text,
  maximum_latitude double precision,
  product_creation_time text,
  minimum_longitude double precision,
  product_version_id text,
  maximum_longitude double precision,
  release_id text,
  center_radius double precision,
  filter_number double precision,
  filter_name text,
  center_latitude double precision,
  center_longitude double precision,
  north_azimuth_angle double precision,
  sub_solar_azimuth double precision,
  sub_solar_ground_azimuth double precision,
  sub_solar_latitude double precision,
  sub_solar_longitude double precision,
  sub_spacecraft_azimuth double precision,
  sub_spacecraft_ground_azimuth double precision,
  sub_spacecraft_latitude double precision,
  sub_spacecraft_longitude double precision,
  has_north_pole text,
  has_south_pole text,
  p geometry(Polygon)
);
drop table if exists digital_globe_stamps cascade;
create table digital_globe_stamps (
  scene_id text primary key,
  sensor text,
  scan_dir text,
  spec_type text,
  bands double precision,
  acq_time double precision,
  exposure double precision,
  off_nadir double precision,
  ref_height double precision,
  line_rate double precision,
  meangsd double precision,
  cloudcover double precision,
  sun_elev double precision,
  cent_lat_ac double precision,
  cent_long double precision,
  ul_lon double precision,
  ul_lat_ac double precision,
  ur_lon double precision,
  ur_lat_ac double precision,
  ll_lon double precision,
  ll_lat_ac double precision,
  lr_lon double precision,
  lr_lat_ac double precision,
  png_lines integer,
  png_samples integer,
  png_file_path text,
  p_ac geometry(Polygon)
);
drop table if exists emm_synth cascade;
create table emm_synth (
  id text primary key,
  orbit double precision,
  obs double precision,
  ick double precision,
  detector double precision,
  target text,
  target_temp text,
  lst_at_center text,
  cal_rad text,
  ifov_3d_fp text,
  ifov_fp geometry(Polygon,4326)
);
drop table if exists field_desc cascade;
create table field_desc (
  field_name text,
  field_type text,
  field_desc text,
  is_fp_field boolean,
  is_array_field boolean,
  field_tip text,
  is_spectral_field boolean
);
drop table if exists frmgeom cascade;
create table frmgeom (
  lon double precision,
  lat double precision,
  framelet_id integer,
  file_id text,
  point_id text,
  band_idx integer
);
drop table if exists galileo cascade;
create table galileo (
  product_id text primary key,
  target text,
  orbit_id text,
  sc_proj_lon_min double precision,
  orbit_number double precision,
  sc_proj_lat_max double precision,
  data_set_id text,
  sc_proj_lon_max double precision,
  start_time text,
  sc_proj_lat_min double precision,
  phase_angle double precision,
  emission_angle double precision,
  incidence_angle double precision,
  off_nadir text,
  solar_longitude double precision,
  local_time double precision,
  target_center_distance text,
  slant_distance double precision,
  pixel_resolution double precision,
  sub_spacecraft_lat double precision,
  sub_spacecraft_lon double precision,
  image_path text,
  lines integer,
  samples integer,
  p geometry(Polygon)
);
drop table if exists goes cascade;
create table goes (
  product_id text primary key,
  satellite text,
  channel double precision,
  start_time timestamp,
  ul_lon double precision,
  ul_lat double precision,
  ur_lon double precision,
  ur_lat double precision,
  ll_lon double precision,
  ll_lat double precision,
  lr_lon double precision,
  lr_lat double precision,
  image_path text,
  lines integer,
  samples integer,
  p geometry(Polygon)
);
drop table if exists hirise cascade;
create table hirise (
  product_id text primary key,
  mission_phase_name text,
  channel text,
  orbit_number double precision,
  map_scale double precision,
  image_lines integer,
  line_samples integer,
  solar_longitude double precision,
  local_time double precision,
  incidence_angle double precision,
  emission_angle double precision,
  phase_angle double precision,
  slant_distance double precision,
  stereo_flag text,
  rationale_desc text,
  mars_year double precision,
  corner4_longitude double precision,
  product_version_id text,
  volume_id text,
  corner4_latitude double precision,
  file_name_specification text,
  corner3_longitude double precision,
  instrument_host_id text,
  corner3_latitude double precision,
  instrument_id text,
  corner1_longitude double precision,
  observation_id text,
  target_name text,
  corner1_latitude double precision,
  observation_start_time text,
  corner2_longitude double precision,
  observation_start_count double precision,
  corner2_latitude double precision,
  start_time text,
  spacecraft_clock_start_count double precision,
  stop_time text,
  spacecraft_clock_stop_count double precision,
  spacecraft_altitude double precision,
  target_center_distance text,
  north_azimuth double precision,
  sub_solar_azimuth double precision,
  sub_solar_latitude double precision,
  sub_solar_longitude double precision,
  sub_spacecraft_latitude double precision,
  sub_spacecraft_longitude double precision,
  solar_distance double precision,
  minimum_latitude double precision,
  maximum_latitude double precision,
  minimum_longitude double precision,
  maximum_longitude double precision,
  map_resolution double precision,
  map_projection_type text
);
drop table if exists hirise_anaglyph cascade;
create table hirise_anaglyph (
  product_id text primary key,
  corner4_lon double precision,
  corner4_lat double precision,
  corner3_lon double precision,
  corner3_lat double precision,
  corner1_lon double precision,
  corner1_lat double precision,
  corner2_lon double precision,
  corner2_lat double precision,
  p geometry(Polygon),
  lines integer,
  samples integer
);
drop table if exists hirise_dtm cascade;
create table hirise_dtm (
  product_id text primary key,
  data_type text,
  p geometry(Polygon)
);
drop table if exists hirise_dtm_derived cascade;
create table hirise_dtm_derived (
  product_id_trunc text,
  image_type text,
  path text,
  line_last_pixel integer,
  sample_last_pixel integer,
  map_projection_type text,
  line_projection_offset double precision,
  map_resolution double precision,
  sample_projection_offset double precision,
  center_latitude double precision,
  center_longitude double precision,
  map_scale double precision
);
drop table if exists hirise_pgis_webmap cascade;
create table hirise_pgis_webmap (
  product_id text,
  p geometry(Polygon)
);
drop table if exists hirise_primary_images cascade;
create table hirise_primary_images (
  line_last_pixel integer,
  sample_last_pixel integer,
  map_projection_type text,
  line_projection_offset double precision,
  map_resolution double precision,
  sample_projection_offset double precision,
  center_latitude double precision,
  center_longitude double precision,
  map_scale double precision,
  product_id text,
  tiff_path text,
  tiff_image boolean
);
drop table if exists hrsc cascade;
create table hrsc (
  product_id text primary key,
  mission_phase_name text,
  orbit_number double precision,
  solar_longitude double precision,
  mars_year double precision,
  image_type text,
  maximum_resolution double precision,
  map_scale double precision,
  image_lines integer,
  line_samples integer,
  samples integer,
  pds_version_id text,
  lines integer,
  file_name text,
  center_latitude double precision,
  data_set_id text,
  center_longitude double precision,
  detector_id text,
  line_projection_offset double precision,
  event_type text,
  map_resolution double precision,
  instrument_host_id text,
  sample_projection_offset double precision,
  instrument_host_name text,
  map_projection_type text,
  instrument_id text,
  instrument_name text,
  mission_name text,
  processing_level_id text,
  product_creation_time text,
  release_id text,
  revision_id text,
  spacecraft_clock_start_count double precision,
  spacecraft_clock_stop_count double precision,
  start_time text,
  stop_time text,
  ascending_node_longitude double precision,
  orbital_eccentricity double precision,
  orbital_inclination double precision,
  orbital_semimajor_axis double precision,
  periapsis_altitude double precision,
  periapsis_argument_angle double precision,
  periapsis_time text,
  spacecraft_orientation text,
  spacecraft_pointing_mode text,
  right_ascension text,
  declination text,
  offset_angle double precision,
  spacecraft_solar_distance double precision,
  target_name text,
  detector_temperature double precision,
  focal_plane_temperature double precision,
  inst_cmprs_name text,
  inst_cmprs_ratio double precision,
  inst_cmprs_quality text,
  inst_cmprs_quantz_tbl_id text,
  instrument_temperature double precision,
  lens_temperature double precision,
  macropixel_size double precision,
  missing_frames text,
  pixel_subsampling_flag text,
  signal_chain_id text,
  bandwidth double precision,
  center_filter_wavelength text,
  radiance_offset double precision,
  radiance_scaling_factor text,
  reflectance_scaling_factor text,
  mex_reflectance_offset double precision,
  sample_type text,
  sample_bits text,
  bands text,
  band_storage_type text,
  maximum double precision,
  mean text,
  minimum double precision,
  standard_deviation text,
  a_axis_radius double precision,
  b_axis_radius double precision,
  c_axis_radius double precision,
  coordinate_system_name text,
  coordinate_system_type text,
  easternmost_longitude double precision,
  line_first_pixel double precision,
  map_projection_rotation text,
  maximum_latitude double precision,
  minimum_latitude double precision,
  positive_longitude_direction double precision,
  sample_first_pixel double precision,
  sample_last_pixel integer,
  westernmost_longitude double precision,
  pds_url text,
  fub_url text,
  image_type_desc text,
  mod_date text,
  volume text,
  age text
);
drop table if exists hrsc_pgis_webmap cascade;
create table hrsc_pgis_webmap (
  product_id text,
  p geometry(Polygon)
);
drop table if exists hrsc_phobos cascade;
create table hrsc_phobos (
  product_id text primary key,
  lines integer,
  line_samples integer,
  center_latitude double precision,
  center_longitude double precision,
  line_projection_offset double precision,
  map_resolution double precision,
  sample_projection_offset double precision,
  map_projection_type text,
  map_scale double precision,
  image_type text,
  local_path text
);
drop table if exists hrsc_phobos_fp cascade;
create table hrsc_phobos_fp (
  product_id text,
  p geometry(Polygon)
);
drop table if exists hrsc_rgb_footprints cascade;
create table hrsc_rgb_footprints (
  product_id text,
  p geometry(Polygon)
);
drop table if exists hrsc_rgb_proj_details cascade;
create table hrsc_rgb_proj_details (
  product_id text primary key,
  lines integer,
  samples integer,
  center_lat double precision,
  center_lon double precision,
  line_projection_offset double precision,
  map_resolution double precision,
  sample_projection_offset double precision,
  projection text,
  pixel_res double precision
);
drop table if exists kaguya_shots cascade;
create table kaguya_shots (
  ti text primary key,
  elevation double precision,
  utc text,
  longitude double precision,
  latitude double precision,
  lalt_range_data double precision,
  range_data_correction text,
  pt geometry(Point,30117)
);
drop table if exists lroc cascade;
create table lroc (
  product_id text primary key,
  mission_phase_name text,
  image_category text,
  orbit_number double precision,
  slew_angle double precision,
  data_quality_id double precision,
  resolution double precision,
  emission_angle double precision,
  incidence_angle double precision,
  phase_angle double precision,
  north_azimuth double precision,
  sub_solar_latitude double precision,
  sub_solar_longitude double precision,
  solar_longitude double precision,
  spacecraft_altitude double precision,
  lower_right_longitude double precision,
  lower_right_latitude double precision,
  lower_left_longitude double precision,
  lower_left_latitude double precision,
  upper_right_longitude double precision,
  upper_right_latitude double precision,
  upper_left_longitude double precision,
  upper_left_latitude double precision,
  file_specification_name text,
  image_lines integer,
  line_samples integer,
  wac_number_of_frames integer
);
drop table if exists lroc_footprints cascade;
create table lroc_footprints (
  product_id text,
  p geometry(Polygon)
);
drop table if exists lroc_nac_roi cascade;
create table lroc_nac_roi (
  product_id text primary key,
  easternmost_longitude double precision,
  lines integer,
  line_samples integer,
  map_projection_rotation text,
  map_projection_type text,
  map_resolution double precision,
  line_projection_offset double precision,
  map_scale double precision,
  sample_projection_offset double precision,
  maximum_latitude double precision,
  center_latitude double precision,
  minimum_latitude double precision,
  center_longitude double precision,
  projection_latitude_type text,
  westernmost_longitude double precision,
  disk_location text,
  lroc_url text,
  p geometry(Polygon)
);
drop table if exists mach_learn cascade;
create table mach_learn (
  id text primary key,
  lon_ll double precision,
  lon_ur double precision,
  lat_ll double precision,
  lat_ur double precision,
  box geometry(Polygon)
);
drop table if exists mapgeom cascade;
create table mapgeom (
  file_id text,
  framelet_id integer,
  point_id text,
  lon double precision,
  lat double precision
);
drop table if exists marci_footprints cascade;
create table marci_footprints (
  product_id text primary key,
  browse_jpeg text,
  image_lines integer,
  image_samples integer,
  p geometry(Polygon)
);
drop table if exists marsis_browse cascade;
create table marsis_browse (
  src_product_id text,
  browse_disk_path text
);
drop table if exists marsis_geom_hdr cascade;
create table marsis_geom_hdr (
  geom_product_id text primary key,
  orbit_number double precision,
  start_time double precision,
  stop_time double precision,
  min_lat double precision,
  max_lat double precision,
  min_lon double precision,
  max_lon double precision,
  mars_year double precision,
  min_solar_longitude double precision,
  max_solar_longitude double precision,
  start_sub_spacecraft_latitude double precision,
  start_sub_spacecraft_longitude double precision,
  stop_sub_spacecraft_latitude double precision,
  stop_sub_spacecraft_longitude double precision,
  mars_radius_min double precision,
  mars_radius_max double precision,
  sc_radius_min double precision,
  sc_radius_max double precision,
  solar_zenith_ang_min double precision,
  solar_zenith_ang_max double precision,
  signal_phase_distortion_min double precision,
  signal_phase_distortion_max double precision,
  sc_altitude_min double precision,
  sc_altitude_max double precision,
  sub_sc_latitude_min double precision,
  sub_sc_latitude_max double precision,
  sub_sc_longitude_min double precision,
  sub_sc_longitude_max double precision,
  local_true_solar_time_min double precision,
  local_true_solar_time_max double precision,
  phase_angle_min double precision,
  phase_angle_max double precision,
  incidence_angle_min double precision,
  incidence_angle_max double precision,
  ls geometry(LineString)
);
drop table if exists mdis cascade;
create table mdis (
  product_id text,
  year double precision,
  doy double precision,
  instrument_id text
);
drop table if exists mdis_footprints cascade;
create table mdis_footprints (
  product_id text primary key,
  solar_longitude double precision,
  surface_area_km_sqrd double precision,
  perc_global_coverage double precision,
  phase_angle double precision,
  emission_angle double precision,
  incidence_angle double precision,
  local_time double precision,
  off_nadir_angle double precision,
  target_center_distance double precision,
  slant_distance double precision,
  minimum_resolution double precision,
  maximum_resolution double precision,
  minimum_phase double precision,
  maximum_phase double precision,
  minimum_emission double precision,
  maximum_emission double precision,
  minimum_incidence double precision,
  maximum_incidence double precision,
  local_time_minimum double precision,
  local_time_maximum double precision,
  start_time text,
  center_latitude double precision,
  center_longitude double precision,
  north_azimuth_angle double precision,
  sub_spacecraft_latitude double precision,
  sub_spacecraft_longitude double precision,
  ul_latitude double precision,
  ul_longitude double precision,
  ur_latitude double precision,
  ur_longitude double precision,
  lr_latitude double precision,
  lr_longitude double precision,
  ll_latitude double precision,
  ll_longitude double precision,
  observation_id text,
  data_quality_id text,
  sequence_name text,
  filter_number double precision,
  spacecraft_solar_distance double precision,
  solar_distance double precision,
  pds_url text,
  mission_phase text,
  year_doy double precision,
  exposure_duration double precision,
  exposure_type text,
  p geometry(Polygon)
);
drop table if exists mdis_proj cascade;
create table mdis_proj (
  orbit_number double precision,
  pixel_resolution double precision,
  projection_name text,
  line_projection_offset double precision,
  scale double precision,
  sample_projection_offset double precision,
  center_lat_of_projection double precision,
  center_lon_of_projection double precision,
  lines integer,
  samples integer,
  minimum_latitude double precision,
  maximum_latitude double precision,
  minimum_longitude double precision,
  maximum_longitude double precision,
  product_id text,
  image_path text
);
drop table if exists moc cascade;
create table moc (
  id text primary key,
  instrument_name text,
  filter_name text,
  mission_phase_name text,
  orbit_number double precision,
  downtrack_summing double precision,
  scaled_pixel_width double precision,
  lines integer,
  line_samples integer,
  solar_longitude double precision,
  local_time double precision,
  incidence_angle double precision,
  emission_angle double precision,
  phase_angle double precision,
  slant_distance double precision,
  rationale_desc text,
  product_id text,
  gif integer
);
drop table if exists moc_geometry cascade;
create table moc_geometry (
  product_id text
);
drop table if exists moc_idx cascade;
create table moc_idx (
  product_id text,
  ignore_entry text
);
drop table if exists moc_pgis_webmap cascade;
create table moc_pgis_webmap (
  id text,
  p geometry(Polygon)
);
drop table if exists mola cascade;
create table mola (
  et text primary key,
  channel text,
  orbit double precision,
  topography double precision,
  attitude_flag text,
  off_nadir_angle double precision,
  local_time double precision,
  incidence_angle double precision,
  emission_angle double precision,
  phase_angle double precision,
  pulse_width_at_threshold double precision,
  sigopt double precision,
  received_pulse_energy double precision,
  longitude double precision,
  latitude double precision,
  mola_range text,
  planet_radius double precision,
  spacecraft_lon double precision,
  spacecraft_lat double precision,
  spacecraft_radius double precision,
  areodetic_lat double precision,
  areoid_radius double precision,
  shot text,
  packet text,
  sw_version text,
  range_correction text,
  laser_transmit_energy text,
  perc_refl_transmiss double precision,
  background text,
  threshold text,
  pulse_width_counts double precision,
  range_win_width double precision,
  range_win_delay text,
  pt geometry(Point,949960)
);
drop table if exists off_body_footprints cascade;
create table off_body_footprints (
  product_id text primary key,
  spacecraft_name text,
  instrument_id text,
  target_name text,
  mission_phase text,
  start_time text,
  sclk double precision,
  line_exposure_duration double precision,
  dataset_id text,
  cam_tiff_path text,
  orbit_number double precision,
  image_type text,
  maximum_resolution double precision,
  map_scale double precision,
  image_lines double precision,
  line_samples double precision,
  p geometry(Polygon)
);
drop table if exists omega_details cascade;
create table omega_details (
  product_id_trunc text,
  solar_longitude double precision,
  phase_angle double precision,
  incidence_angle double precision,
  emission_angle double precision,
  slant_distance double precision,
  spacecraft_altitude double precision,
  local_true_solar_time double precision
);
drop table if exists omega_footprints cascade;
create table omega_footprints (
  product_id_trunc text primary key,
  orbit_number double precision,
  pointing_mode text,
  horizontal_pixel_scale double precision,
  vertical_pixel_scale double precision,
  p geometry(Polygon)
);
drop table if exists otes_fp2 cascade;
create table otes_fp2 (
  sclk double precision primary key,
  p geometry(Polygon,4326)
);
drop table if exists otes_geo cascade;
create table otes_geo (
  sclk double precision
);
drop table if exists otes_meta cascade;
create table otes_meta (
  sclk double precision
);
drop table if exists otes_rad cascade;
create table otes_rad (
  target_type text,
  local_true_solar_time double precision,
  incidence double precision,
  emission double precision,
  phase double precision,
  fov_planet_dist text,
  sclk double precision
);
drop table if exists political_lev_0 cascade;
create table political_lev_0 (
  name_iso text primary key,
  gid text,
  unregion1 text,
  unregion2 text,
  p geometry(Polygon)
);
drop table if exists political_lev_1 cascade;
create table political_lev_1 (
  name_1 text primary key,
  gid text,
  type_1 text,
  engtype_1 text,
  name_0 text,
  iso text,
  p geometry(Polygon)
);
drop table if exists political_lev_2 cascade;
create table political_lev_2 (
  name_2 text primary key,
  gid text,
  type_2 text,
  name_1 text,
  p geometry(Polygon)
);
drop table if exists publications cascade;
create table publications (
  id text primary key,
  keywords text,
  title text,
  authors text,
  journal text,
  instruments text,
  status text,
  moon_p text,
  earth_p text,
  p geometry(Polygon)
);
drop table if exists rover_traverse cascade;
create table rover_traverse (
  id text primary key,
  rover_id text,
  site text,
  drive text,
  start_sol text,
  end_sol text,
  longitude double precision,
  latitude double precision,
  item_name text,
  map_pixel_h double precision,
  map_pixel_v double precision,
  rot text,
  x text,
  y text,
  z text,
  arrival_time text,
  pt geometry(Point)
);
drop table if exists sharad cascade;
create table sharad (
  product_id text primary key,
  orbit_number double precision,
  start_time double precision,
  stop_time double precision,
  min_lat double precision,
  max_lat double precision,
  min_lon double precision,
  max_lon double precision,
  mars_year double precision,
  solar_longitude double precision,
  start_sub_spacecraft_latitude double precision,
  start_sub_spacecraft_longitude double precision,
  stop_sub_spacecraft_latitude double precision,
  stop_sub_spacecraft_longitude double precision,
  mars_radius_min double precision,
  mars_radius_max double precision,
  sc_radius_min double precision,
  sc_radius_max double precision,
  solar_zenith_ang_min double precision,
  solar_zenith_ang_max double precision,
  signal_phase_distortion_min double precision,
  signal_phase_distortion_max double precision,
  product_creation_time text,
  ls geometry(LineString),
  image_lines integer,
  image_samples integer,
  radial_vel_min double precision,
  radial_vel_max double precision,
  tangent_vel_min double precision,
  tangent_vel_max double precision,
  geom_label_url text,
  rgram_label_url text,
  browse_jpeg text,
  ls_10 geometry(LineString)
);
drop table if exists spl_stamps cascade;
create table spl_stamps (
  image_id text primary key,
  image_location text,
  lon0 double precision,
  lat0 double precision,
  lon1 double precision,
  lat1 double precision,
  lon2 double precision,
  lat2 double precision,
  lon3 double precision,
  lat3 double precision,
  mod_date timestamp,
  p geometry(Polygon)
);
drop table if exists tes_4_jmars cascade;
create table tes_4_jmars (
  key bigint primary key,
  orbit_counter_keeper double precision,
  instrument_time_count double precision,
  detector double precision,
  orbit_number double precision,
  mirror_pointing_angle double precision,
  scan_length text,
  incidence double precision,
  target_temperature double precision,
  hga_motion double precision,
  solar_panel_motion double precision,
  imc_count double precision,
  detector_mask double precision,
  spectral_mask double precision,
  emission double precision,
  algor_patch double precision,
  algor_risk double precision,
  altitude double precision,
  angular_semidiameter double precision,
  atm_adj_emiss double precision,
  atmospheric_opacity_rating double precision,
  temperature_profile_rating double precision,
  atmospheric_calibration_id double precision,
  bolometer_lamp_anomaly double precision,
  bolometric_brightness_temp double precision,
  calibrated_radiance double precision,
  calibrated_visual_bolometer double precision,
  calibration_failure double precision,
  calibration_quality double precision,
  classification_value double precision,
  compression_mode double precision,
  co2_continuum_temp double precision,
  co2_downwelling_flux double precision,
  preprocessor_detector_number double precision,
  detector_mask_problem double precision,
  emissivity double precision,
  equalization_table double precision,
  fft_start_index double precision,
  version_id double precision,
  height double precision,
  heliocentric_lon double precision,
  hem_index double precision,
  imc_patch double precision,
  intended_target double precision,
  lambert_albedo double precision,
  local_time double precision,
  lw_depth double precision,
  lw_ratio double precision,
  mission_phase double precision,
  momentum_desaturation double precision,
  nadir_temperature_profile double precision,
  neon_lamp_status double precision,
  data_packet_type double precision,
  perc_bas1 double precision,
  perc_bas2 double precision,
  perc_bb double precision,
  perc_dust1 double precision,
  perc_dust2 double precision,
  perc_hem double precision,
  perc_ice1 double precision,
  perc_ice2 double precision,
  phase double precision,
  major_phase_inversion double precision,
  planetary_phase double precision,
  observation_type double precision,
  radiance_calibration_id double precision,
  raw_radiance double precision,
  rms_error double precision,
  nadir_opacity_residual double precision,
  temperature_profile_residual double precision,
  schedule_type double precision,
  obs_sclk double precision,
  tes_sequence double precision,
  solar_distance double precision,
  spectrometer_gain double precision,
  spectrometer_noise double precision,
  surface_pressure double precision,
  spectral_surface_temperature double precision,
  sub_sc_lat double precision,
  sub_sc_lon double precision,
  sub_solar_lat double precision,
  sub_solar_lon double precision,
  sw_depth double precision,
  target_distance double precision,
  raw_thermal_bolometer double precision,
  thermal_bolometer_gain double precision,
  thermal_bol_calibration_id double precision,
  detector_temperature double precision,
  primary_diagnostic_temperatures double precision,
  bolometric_thermal_inertia double precision,
  bolometric_inertia_rating double precision,
  spectral_thermal_inertia double precision,
  spectral_inertia_rating double precision,
  temporal_integration_scan_number double precision,
  temporal_average_count double precision,
  timing_accuracy double precision,
  tot_dust double precision,
  tot_ice double precision,
  total_downwelling_flux double precision,
  raw_visual_bolometer double precision,
  visual_bolometer_gain double precision,
  visual_bol_calibration_id double precision,
  observation_classification text,
  quality text,
  is_aerobrake text,
  nadir_opacity double precision[],
  longitude double precision,
  longitude_00 double precision,
  latitude double precision,
  sub_sc_lon_00 double precision,
  sub_solar_lon_00 double precision,
  fp geometry(Polygon,4326)
);
drop table if exists themis_details cascade;
create table themis_details (
  file_id text primary key,
  ir_image text,
  local_solar_time double precision,
  solar_longitude double precision,
  orbit_number double precision,
  surf_temp double precision,
  incidence_angle double precision,
  emission_angle double precision,
  north_azimuth_angle double precision,
  start_time double precision,
  stage text,
  line_res_km double precision,
  image_duration double precision,
  core_line double precision,
  core_sample double precision,
  band_ text,
  spatial_summing double precision,
  roll double precision,
  yaw double precision,
  spacecraft_pointing_mode text,
  description text,
  mars_year double precision,
  mola double precision,
  tau_ice double precision,
  tau_dust double precision,
  ti_max double precision,
  ti_min double precision,
  perc_missing double precision,
  image_rating double precision,
  calibration text,
  release_id text,
  product_creation_time timestamp,
  start_time_et double precision,
  has_ti_product boolean
);
drop table if exists themis_details_public cascade;
create table themis_details_public (
  file_id text primary key,
  ir_image text,
  local_solar_time double precision,
  solar_longitude double precision,
  orbit_number double precision,
  surf_temp double precision,
  incidence_angle double precision,
  emission_angle double precision,
  north_azimuth_angle double precision,
  start_time double precision,
  stage text,
  line_res_km double precision,
  image_duration double precision,
  core_line double precision,
  core_sample double precision,
  band_ text,
  spatial_summing double precision,
  roll double precision,
  yaw double precision,
  spacecraft_pointing_mode text,
  description text,
  mars_year double precision,
  mola double precision,
  tau_ice double precision,
  tau_dust double precision,
  ti_max double precision,
  ti_min double precision,
  perc_missing double precision,
  image_rating double precision,
  calibration text,
  release_id text,
  product_creation_time timestamp,
  start_time_et double precision,
  has_ti_product boolean
);
drop table if exists themis_pgis_webmap cascade;
create table themis_pgis_webmap (
  file_id text,
  id text,
  p geometry(Polygon)
);
drop table if exists themis_thermal_inertia cascade;
create table themis_thermal_inertia (
  northern_longitude double precision,
  southern_longitude double precision,
  western_longitude double precision,
  eastern_longitude double precision,
  image_id text,
  file_path text,
  lines integer,
  samples integer,
  map_projection text,
  latitude_type text,
  longitude_system text,
  center_longitude double precision,
  map_scale double precision,
  map_resolution double precision,
  line_projection_offset double precision,
  sample_projection_offset double precision,
  radius_ab double precision,
  radius_c double precision,
  min_value double precision,
  max_value double precision
);
drop table if exists thmpub.frmgeom cascade;
create table thmpub.frmgeom (
  lon double precision,
  lat double precision,
  framelet_id text,
  file_id text,
  point_id text,
  band_idx double precision
);
drop table if exists thmpub.projgeom cascade;
create table thmpub.projgeom (
  file_id text,
  projection text,
  ctr_lat double precision,
  ctr_lon double precision,
  scale double precision,
  resolution double precision,
  line_offset double precision,
  sample_offset double precision
);
drop table if exists thmpub.stage cascade;
create table thmpub.stage (
  file_id text,
  stage text,
  location text,
  projection text,
  samples integer,
  lines integer,
  product_creation_time text,
  version_id text,
  release_id text,
  visis text
);
drop table if exists thmpub.themis_details cascade;
create table thmpub.themis_details (
  file_id text primary key,
  detector_id text,
  p double precision,
  local_solar_time double precision,
  solar_longitude double precision,
  orbit double precision,
  surf_temp double precision,
  incidence_angle double precision,
  emission_angle double precision,
  north_azimuth_angle double precision,
  start_timestamp double precision,
  stagelist text,
  line_res_km double precision,
  image_duration double precision,
  band_ text,
  spatial_summing double precision,
  roll double precision,
  yaw double precision,
  spacecraft_pointing_mode text,
  description text,
  mars_year double precision,
  mola double precision,
  tau_ice double precision,
  tau_dust double precision,
  ti_max double precision,
  ti_min double precision,
  alb_avg double precision,
  tes_alb_avg double precision,
  perc_missing double precision,
  image_rating double precision,
  calibration text,
  release_id text,
  product_modification_date timestamp,
  start_time_et double precision,
  pgis_outline geometry(Polygon)
);
drop table if exists thmteam.frmgeom cascade;
create table thmteam.frmgeom (
  lon double precision,
  lat double precision,
  framelet_id text,
  file_id text,
  point_id text,
  band_idx double precision
);
drop table if exists thmteam.projgeom cascade;
create table thmteam.projgeom (like thmpub.projgeom);
drop table if exists thmteam.themis_details cascade;
create table thmteam.themis_details (
  file_id text primary key,
  detector_id text,
  p double precision,
  local_solar_time double precision,
  solar_longitude double precision,
  orbit double precision,
  surf_temp double precision,
  incidence_angle double precision,
  emission_angle double precision,
  north_azimuth_angle double precision,
  start_timestamp double precision,
  stagelist text,
  line_res_km double precision,
  image_duration double precision,
  band_ text,
  spatial_summing double precision,
  roll double precision,
  yaw double precision,
  spacecraft_pointing_mode text,
  description text,
  mars_year double precision,
  mola double precision,
  tau_ice double precision,
  tau_dust double precision,
  ti_max double precision,
  ti_min double precision,
  alb_avg double precision,
  tes_alb_avg double precision,
  perc_missing double precision,
  image_rating double precision,
  calibration text,
  release_id text,
  product_modification_date timestamp,
  start_time_et double precision,
  pgis_outline geometry(Polygon)
);
drop table if exists tims cascade;
create table tims (
  pg_key text primary key,
  lr_lon double precision,
  lr_lat_ac double precision,
  ll_lon double precision,
  ll_lat_ac double precision,
  ur_lon double precision,
  ur_lat_ac double precision,
  ul_lon double precision,
  ul_lat_ac double precision,
  lines integer,
  samples integer,
  line text,
  run text,
  disk_path text,
  ll_lat double precision,
  lr_lat double precision,
  ur_lat double precision,
  ul_lat double precision,
  p geometry(Polygon)
);
drop table if exists tims_lpdaac cascade;
create table tims_lpdaac (
  file_id text primary key,
  accurate_data boolean,
  entity_id text,
  pt1_lon double precision,
  flight_id text,
  pt1_lat double precision,
  sensor text,
  pt2_lon double precision,
  acquisition_date text,
  pt2_lat double precision,
  date text,
  pt3_lon double precision,
  flight_line_count double precision,
  pt3_lat double precision,
  project_name text,
  pt4_lon double precision,
  flight_facility text,
  pt4_lat double precision,
  aircraft text,
  aircraft_id text,
  accession_number_1 double precision,
  accession_number_2 double precision,
  accession_number_3 double precision,
  accession_number_4 double precision,
  investigator_1 text,
  investigator_2 text,
  investigator_3 text,
  decomm_date text,
  transcription_date text,
  quality text,
  corresponding_data text,
  scene_sequence text,
  target_site text,
  start_time text,
  stop_time text,
  cloud_cover double precision,
  min_radar_altitude double precision,
  max_radar_altitude double precision,
  min_mean_sea_level_alt double precision,
  max_mean_sea_level_alt double precision,
  min_nadir_pixel_size double precision,
  max_nadir_pixel_size double precision,
  lines integer,
  samples integer,
  comments text,
  day_night text,
  file_size text,
  is_oriented text,
  p geometry(Polygon)
);
drop table if exists tims_lpdaac_derived cascade;
create table tims_lpdaac_derived (
  file_id text,
  type text,
  show integer,
  disk_location text
);
drop table if exists venus_craters cascade;
create table venus_craters (
  crater_id text primary key,
  diameter double precision,
  mean_elevation double precision,
  p geometry(Polygon)
);
drop table if exists venus_craters_herrick cascade;
create table venus_craters_herrick (
  reference_num text primary key,
  diameter double precision,
  elevation double precision,
  p geometry(Polygon)
);
drop table if exists viking cascade;
create table viking (
  image_id text primary key,
  spacecraft_name text,
  mission_phase_name text,
  instrument_name text,
  filter_name text,
  orbit_number double precision,
  sample_res_km double precision,
  line_res_km double precision,
  local_solar_time double precision,
  solar_longitude double precision,
  phase_angle double precision,
  incid_angle double precision,
  emiss_angle double precision,
  north_azimuth_angle double precision,
  slant_distance double precision,
  note text,
  gif_filepath text,
  gif integer
);
drop table if exists viking_geometry cascade;
create table viking_geometry (
  image_id text
);
drop table if exists viking_idx cascade;
create table viking_idx (
  image_id text,
  dn_lt_lon double precision,
  dn_lt_lat double precision,
  dn_rt_lon double precision,
  dn_rt_lat double precision,
  up_lt_lon double precision,
  up_lt_lat double precision,
  up_rt_lon double precision,
  up_rt_lat double precision,
  orbit_number double precision
);
drop table if exists viking_pgis_webmap cascade;
create table viking_pgis_webmap (
  id text,
  p geometry(Polygon)
);
drop table if exists viking_proj cascade;
create table viking_proj (
  image_id text,
  target_name text,
  exposure_duration double precision,
  orbit_number double precision
);
drop table if exists viking_proj_details cascade;
create table viking_proj_details (
  projection_name text,
  line_projection_offset double precision,
  scale double precision,
  sample_projection_offset double precision,
  center_lat_of_projection double precision,
  center_lon_of_projection double precision,
  pixel_resolution double precision,
  minimum_latitude double precision,
  maximum_latitude double precision,
  minimum_longitude double precision,
  maximum_longitude double precision,
  center_radius double precision,
  image_id text,
  lines integer,
  samples integer
);
drop table if exists viking_proj_footprints cascade;
create table viking_proj_footprints (
  image_id text primary key,
  solar_longitude double precision,
  surface_area_km_sqrd double precision,
  perc_global_coverage double precision,
  pixel_resolution double precision,
  phase_angle double precision,
  emission_angle double precision,
  incidence_angle double precision,
  local_time double precision,
  off_nadir_angle double precision,
  target_center_distance double precision,
  slant_distance double precision,
  minimum_resolution double precision,
  maximum_resolution double precision,
  minimum_phase double precision,
  maximum_phase double precision,
  minimum_emission double precision,
  maximum_emission double precision,
  minimum_incidence double precision,
  maximum_incidence double precision,
  local_time_minimum double precision,
  local_time_maximum double precision,
  instrument_id text,
  start_time text,
  dataset_id text,
  center_latitude double precision,
  center_longitude double precision,
  north_azimuth_angle double precision,
  sub_solar_azimuth double precision,
  sub_solar_ground_azimuth double precision,
  sub_solar_latitude double precision,
  sub_solar_longitude double precision,
  sub_spacecraft_azimuth double precision,
  sub_spacecraft_ground_azimuth double precision,
  sub_spacecraft_latitude double precision,
  sub_spacecraft_longitude double precision,
  has_north_pole text,
  has_south_pole text,
  image_path text,
  p geometry(Polygon)
);
drop table if exists wind cascade;
create table wind (
  solar_longitude double precision,
  local_time double precision,
  wind_speed double precision,
  p geometry(Point)
);
drop table if exists thmteam.stage cascade;
create table thmteam.stage (like thmpub.stage);

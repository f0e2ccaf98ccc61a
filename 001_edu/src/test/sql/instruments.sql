-- A few rows per instrument table for the tests (ids X1, X2, or of the form that an instrument's lookups cut up;
-- footprints that cross 10..20 E, 0..10 N).
insert into aster_100c (hdf_root) values ('X1');
insert into aster_100c_derived (hdf_root, filename, description, image, lines, samples, ul_lon, ul_lat, ur_lon, ur_lat, ll_lon, ll_lat, lr_lon, lr_lat) values
  ('X1', null, 'VNIR', 'X1_vnir', 200, 100, 15, 10, 20, 10, 15, 0, 20, 0),
  (null, 'X1', 'NEW_ASTER', 'X1_new', 200, 100, 15, 10, 20, 10, 15, 0, 20, 0),
  (null, 'X1', 'L1_ASTER', 'X1_l1', 200, 100, 15, 10, 20, 10, 15, 0, 20, 0);
insert into aster_100c_footprints (hdf_root, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into aster_datapool_footprints (filename, description, ul_lon, ul_lat_ac, ur_lon, ur_lat_ac, ll_lon, ll_lat_ac, lr_lon, lr_lat_ac, p) values
  ('X1', 'NEW_ASTER', 15, 10, 20, 10, 15, 0, 20, 0, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0)),
  ('X1', 'L1_ASTER', 15, 10, 20, 10, 15, 0, 20, 0, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into aster_gtm_full_res (id, min_lon, max_lon, min_lat_ac, max_lat_ac, lines, samples, disk_path, p)
values ('X1', 15, 20, 0, 10, 200, 100, '/mars/images/aster_gtm/X1.tif', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into aster_l1a (filename, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into azhighway1 (name, the_geom) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into craters_global_1km (crater_id, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
-- a CRISM observation: its TRDR product, the shortened id that ties its tables together, a DDR and a browse image
insert into crism (product_id_trunc, product_id, pds_trdr_url, year_doy, mro_activity_id)
values ('FRT00003E12_07_L', 'FRT00003E12_07_IF166L_TRR3', 'http://pds.example/crism/trdr/FRT00003E12_07_L', '2006_300', 'IF166');
insert into crism_ddr (product_id_trunc, product_id, pds_ddr_image_url, year_doy)
values ('FRT00003E12_07_L', 'FRT00003E12_07_DE166L_DDR1', 'http://pds.example/crism/ddr/FRT00003E12_07_L.IMG', '2006_300');
insert into crism_footprints (product_id, product_id_trunc, p) values ('FRT00003E12_07_IF166L_TRR3', 'FRT00003E12_07_L', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into crism_jmars (product_id, product_id_trunc) values ('FRT00003E12_07_IF166L_TRR3', 'FRT00003E12_07_L');
insert into crism_browse (product_id, product_id_trunc, browse_type, year_doy, lines, samples, minimum_latitude,
  maximum_latitude, minimum_longitude, maximum_longitude)
values ('FRT00003E12_07_IF166L_MAF', 'FRT00003E12_07_L', 'MAF', '2006_300', 480, 640, 0, 10, 15, 20);
insert into crism_browse_new select * from crism_browse;
insert into ctx (product_id, orbit_number, rationale_desc, indentation, volume_id, spatial_summing, lines, line_samples,
  upper_left_longitude, upper_left_latitude_ac, upper_right_longitude, upper_right_latitude_ac,
  lower_left_longitude, lower_left_latitude_ac, lower_right_longitude, lower_right_latitude_ac, usage_note) values
  ('X1', 7, 'Dust devil tracks', 64, 'MROX_0001', 1, 200, 272, 15, 10, 20, 10, 15, 0, 20, 0, 'F'),
  ('X2', 12, 'Crater rim', 64, 'MROX_0001', 1, 200, 272, 200, 50, 210, 50, 200, 40, 210, 40, 'N');
insert into ctx_pgis_webmap (product_id, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into ctx_pgis_webmap (product_id, p) values ('X2', st_geomfromtext('POLYGON((200 40,200 50,210 50,210 40,200 40))', 0));
insert into ctx_proj_details (product_id, disk_location, projection, line_projection_offset, sample_projection_offset,
  map_resolution, center_lat, center_lon, pixel_res, lines, samples, min_lon, max_lon, min_lat, max_lat) values
  ('X1', '/mars/images/ctx/proj/X1.tif', 'Equirectangular', 2000, -3000, 200, 0, 17.5, 300, 200, 272, 15, 20, 0, 10),
  ('X2', '/mars/images/ctx/proj/X2.tif', 'Equirectangular', 10000, -40000, 200, 45, 205, 300, 200, 272, 200, 210, 40, 50);
insert into ctx_proj_footprints (product_id, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0)),
  ('X2', st_geomfromtext('POLYGON((200 40,200 50,210 50,210 40,200 40))', 0)),
  ('P07_003763_1669_XN_13S044W', st_geomfromtext('POLYGON((315.8 -14,316.3 -14,316.3 -13,315.8 -13,315.8 -14))', 0));
-- Dawn: the Vesta FC product is the one that PointFetcher's main looks up (a polar stereographic image); the public
-- Vesta cubes hold one product for each coordinate system
insert into dawn_fc_prj_derived_vesta (product_id, start_time, stop_time, projection_name, line_projection_offset, scale, sample_projection_offset, center_lat_of_projection, center_lon_of_projection, pixel_resolution, lines, samples, minimum_latitude, maximum_latitude, minimum_longitude, maximum_longitude, center_radius, upper_left_corner_x, upper_left_corner_y, p)
values ('FC21A0016674_11224024846F1T', '2011-08-01', '2011-08-02', 'PolarStereographic', 512, 10, -512, -90, 0, 100, 1024, 1024, -90, -60, 0, 360, 255000, -5120, 5120, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into dawn_fc_prj_ancil_vesta (product_id, image_path, summary_page_url)
values ('FC21A0016674_11224024846F1T', '/mars/images/dawn/FC21A0016674_11224024846F1T.tif', 'http://dawn.example/fc/FC21A0016674_11224024846F1T.html');
insert into dawn_fc_vc_img_stats (product_id, minimum, maximum) values ('FC21A0016674_11224024846F1T', 0.01, 0.2), ('X1', 0.02, 0.3);
insert into dawn_fc_prj_derived_ceres (product_id, start_time, stop_time, projection_name, line_projection_offset, scale, sample_projection_offset, center_lat_of_projection, center_lon_of_projection, pixel_resolution, lines, samples, minimum_latitude, maximum_latitude, minimum_longitude, maximum_longitude, center_radius, p)
values ('X1', '2016-08-01', '2016-08-02', 'SimpleCylindrical', 0, 20, 0, 5, 17.5, 15, 200, 100, 0, 10, 15, 20, 470000, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into dawn_fc_prj_ancil_ceres (product_id, image_path) values ('X1', '/mars/images/dawn/ceres/X1.tif');
insert into dawn_vir_prj_derived_vesta (product_id, start_time, stop_time, projection_name, line_projection_offset, scale, sample_projection_offset, center_lat_of_projection, center_lon_of_projection, pixel_resolution, lines, samples, minimum_latitude, maximum_latitude, minimum_longitude, maximum_longitude, center_radius, p)
values ('X1', '2011-08-01', '2011-08-02', 'SimpleCylindrical', 0, 20, 0, 5, 17.5, 15, 200, 100, 0, 10, 15, 20, 255000, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into dawn_vir_prj_ancil_vesta (product_id, image_path, summary_page_url) values ('X1', '/mars/images/dawn/vir/X1.tif', 'http://dawn.example/vir/X1.html');
insert into dawn_fc_vesta_camera_cube_public (product_id, coordinate_system, image_path) values
  ('X1', 'dawn_claudia', '/mars/images/dawn/vesta/X1_dc.tif'), ('X2', 'iau', '/mars/images/dawn/vesta/X2_iau.tif');
insert into dawn_fc_vesta_prj_cube_public (product_id, coordinate_system, projection_name, line_projection_offset, scale, sample_projection_offset, center_lat_of_projection, center_lon_of_projection, pixel_resolution, lines, samples, minimum_latitude, maximum_latitude, minimum_longitude, maximum_longitude, center_radius, p) values
  ('X1', 'dawn_claudia', 'SimpleCylindrical', 0, 20, 0, 5, 17.5, 15, 200, 100, 0, 10, 15, 20, 255000, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0)),
  ('X2', 'iau', 'SimpleCylindrical', 0, 20, 0, 5, 17.5, 15, 200, 100, 0, 10, 15, 20, 255000, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into dawn_fc_vesta_pds_geom_public (product_id) values ('X1'), ('X2');
insert into dawn_fc_vesta_off_body (unique_id) values ('X1');
insert into dawn_fc_vesta_img_stats_public (unique_id, minimum, maximum) values ('X1_dc', 0.01, 0.2), ('X2_iau', 0.01, 0.2), ('X1', 0.01, 0.2);
insert into dawn_fc_ceres_camera_cube_public (product_id, image_path) values ('X1', '/mars/images/dawn/ceres/X1_public.tif');
insert into dawn_fc_ceres_prj_cube_public (product_id, projection_name, line_projection_offset, scale, sample_projection_offset, center_lat_of_projection, center_lon_of_projection, pixel_resolution, lines, samples, minimum_latitude, maximum_latitude, minimum_longitude, maximum_longitude, center_radius, p) values ('X1', 'SimpleCylindrical', 0, 20, 0, 5, 17.5, 15, 200, 100, 0, 10, 15, 20, 470000, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into dawn_fc_ceres_pds_geom_public (product_id) values ('X1');
insert into dawn_fc_ceres_img_stats_public (unique_id, minimum, maximum) values ('X1', 0.01, 0.2);
insert into dawn_mission_phase (start_time, end_time, parent_mission_phase, mission_phase) values ('2011-01-01', '2012-12-31', 'LAMO', 'LAMO');
insert into dawn_mission_phase_ceres (start_time, end_time, parent_mission_phase, mission_phase) values ('2015-01-01', '2018-12-31', 'LAMO', 'LAMO');
insert into digital_globe_stamps (scene_id, ul_lon, ul_lat_ac, ur_lon, ur_lat_ac, ll_lon, ll_lat_ac, lr_lon, lr_lat_ac, png_lines, png_samples, png_file_path, p_ac)
values ('X1', 15, 10, 20, 10, 15, 0, 20, 0, 200, 100, '/mars/images/digital_globe/X1.png', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into emm_synth (id, ifov_fp) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 4326));
insert into field_desc (field_name, field_type, field_desc, is_fp_field, is_array_field, field_tip, is_spectral_field) values ('emissivity', 'real', 'Surface emissivity', false, true, 'Emissivity spectrum', true);
insert into galileo (product_id, target, image_path, lines, samples, sc_proj_lon_min, sc_proj_lon_max, sc_proj_lat_min, sc_proj_lat_max, p) values
  ('X1', 'CALLISTO', '/mars/images/galileo/X1.png', 200, 100, 15, 20, 0, 10, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0)),
  ('X2', 'EUROPA', '/mars/images/galileo/X2.png', 200, 100, 15, 20, 0, 10, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0)),
  ('X3', 'GANYMEDE', '/mars/images/galileo/X3.png', 200, 100, 15, 20, 0, 10, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0)),
  ('X4', 'IO', '/mars/images/galileo/X4.png', 200, 100, 15, 20, 0, 10, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into goes (product_id, satellite, channel, start_time, ul_lon, ul_lat, ur_lon, ur_lat, ll_lon, ll_lat, lr_lon, lr_lat, image_path, lines, samples, p) values ('X1', 'GOES-16', 2, '2024-01-01 00:00:00', 15, 10, 20, 10, 15, 0, 20, 0, '/tmp/goes/X1.png', 500, 1000, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into goes (product_id, satellite, channel, start_time, ul_lon, ul_lat, ur_lon, ur_lat, ll_lon, ll_lat, lr_lon, lr_lat, image_path, lines, samples, p) values ('X2', 'GOES-18', 13, '2024-01-02 00:00:00', 15, 10, 20, 10, 15, 0, 20, 0, '/tmp/goes/X2.png', 500, 1000, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into hirise_dtm (product_id, data_type, p) values ('DTEEC_001334_2215_001612_2215_A01', 'DTM', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into hirise_dtm_derived (product_id_trunc, image_type, path, line_last_pixel, sample_last_pixel, map_projection_type,
  line_projection_offset, map_resolution, sample_projection_offset, center_latitude, center_longitude, map_scale)
values ('001334_2215_001612_2215_A01', 'DTM', '/mars/images/hirise/dtm/DTEEC_001334_2215_001612_2215_A01.tif', 400, 300,
  'EQUIRECTANGULAR', 2460000, 59000, -590000, 41.6, 10.1, 1);
insert into hirise_pgis_webmap (product_id, p) values ('PSP_001334_2215_RED', st_geomfromtext('POLYGON((10.1 41,10.2 41,10.2 41.2,10.1 41.2,10.1 41))', 0));
insert into hirise_primary_images (product_id, tiff_path, tiff_image, line_last_pixel, sample_last_pixel, map_projection_type,
  line_projection_offset, map_resolution, sample_projection_offset, center_latitude, center_longitude, map_scale)
values ('PSP_001334_2215_RED', '/mars/images/hirise/PSP_001334_2215_RED.tif', true, 400, 300, 'EQUIRECTANGULAR',
  2460000, 59000, -590000, 41.6, 10.1, 1);
insert into hrsc_phobos (product_id, image_type, local_path, lines, line_samples, center_latitude, center_longitude, line_projection_offset, map_resolution, sample_projection_offset, map_projection_type, map_scale)
values ('X1', 'ND3', '/mars/images/hrsc/phobos/X1.png', 200, 100, 0, 17.5, 200, 20, -300, 'SINUSOIDAL', 100);
insert into hrsc_phobos_fp (product_id, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into hrsc_rgb_footprints (product_id, p) values ('H1022_0000_RGB', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into hrsc_rgb_proj_details (product_id, lines, samples, center_lat, center_lon, line_projection_offset, map_resolution, sample_projection_offset, projection, pixel_res)
values ('H1022_0000_RGB', 200, 100, 0, 17.5, 200, 20, -300, 'SINUSOIDAL', 3000), ('H1022_0000_DT4', 200, 100, 0, 17.5, 200, 20, -300, 'SINUSOIDAL', 3000);
insert into kaguya_shots (ti, pt) values ('X1', st_geomfromtext('POINT(15 5)', 30117));
insert into lroc (product_id, image_category, file_specification_name, image_lines, line_samples, wac_number_of_frames,
  lower_right_longitude, lower_right_latitude, lower_left_longitude, lower_left_latitude, upper_right_longitude,
  upper_right_latitude, upper_left_longitude, upper_left_latitude)
values ('X1', 'NACL', 'LROLRC_0001/DATA/SCI/2009180/NAC/X1.IMG', 200, 100, 0, 20, 0, 15, 0, 20, 10, 15, 10);
insert into lroc_footprints (product_id, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into lroc_nac_roi (product_id, lines, line_samples, map_projection_type, line_projection_offset, map_resolution,
  sample_projection_offset, center_latitude, center_longitude, map_scale, disk_location, lroc_url, p)
values ('X1', 200, 100, 'EQUIRECTANGULAR', 200, 20, -300, 0, 0, 1500, '/mars/images/lroc/nac_roi/X1.tif',
  'http://lroc.example/nac_roi/X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into mach_learn (id, box) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into marci_footprints (product_id, browse_jpeg, image_lines, image_samples, p)
values ('X1', '/mars/images/marci/X1.jpg', 300, 150, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into marsis_geom_hdr (geom_product_id, ls) values ('X1', st_geomfromtext('LINESTRING(15 0,20 10)', 0));
insert into marsis_browse (src_product_id, browse_disk_path) values ('X1', '/mars/images/marsis/X1.tif');
-- two MDIS stamps, each in its three tables
insert into mdis (product_id) values ('X1'), ('X2');
insert into mdis_footprints (product_id, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0)), ('X2', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into mdis_proj (product_id, projection_name, line_projection_offset, scale, sample_projection_offset,
  center_lat_of_projection, center_lon_of_projection, pixel_resolution, lines, samples, minimum_latitude,
  maximum_latitude, minimum_longitude, maximum_longitude, image_path) values
  ('X1', 'EQUIRECTANGULAR', 1000, 20, -1500, 0, 0, 2130, 200, 100, 0, 10, 15, 20, '/mars/images/mdis/X1.png'),
  ('X2', 'SimpleCylindrical', 1000, 20, -1500, 0, 0, 2130, 200, 100, 0, 10, 15, 20, '/mars/images/mdis/X2.png');
insert into moc_geometry default values;
insert into moc_idx default values;
insert into moc_pgis_webmap (id, p) values ('M0301113', st_geomfromtext('POLYGON((315.8 -13.5,316 -13.5,316 -13.1,315.8 -13.1,315.8 -13.5))', 0));
insert into mola (et, pt) values ('X1', st_geomfromtext('POINT(15 5)', 949960));
insert into off_body_footprints (product_id, orbit_number, p) values ('X1', 5, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into omega_details (product_id_trunc) values ('X1');
insert into omega_footprints (product_id_trunc, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into otes_fp2 (sclk, p) values (1, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 4326));
insert into otes_geo (sclk) values (1);
insert into otes_meta (sclk) values (1);
insert into otes_rad (sclk) values (1);
insert into political_lev_0 (name_iso, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into political_lev_1 (name_1, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into political_lev_2 (name_2, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into publications (id, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into rover_traverse (id, rover_id, start_sol, pt) values ('X1', '3', '100', st_geomfromtext('POINT(15 5)', 0));
insert into sharad (product_id, ls, ls_10, browse_jpeg, image_lines, image_samples)
values ('X1', st_geomfromtext('LINESTRING(15 0,20 10)', 0), st_geomfromtext('LINESTRING(15 0,20 10)', 0), '/mars/images/sharad/X1_thm.jpg', 200, 100);
insert into spl_stamps (image_id, image_location, lon0, lat0, lon1, lat1, lon2, lat2, lon3, lat3, p)
values ('X1', '/mars/images/themis/I00816001_BTR.png', 15, 10, 20, 10, 20, 0, 15, 0, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into tes_4_jmars (key, fp) values (1, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 4326));
insert into tims (pg_key, ul_lon, ul_lat, ul_lat_ac, ur_lon, ur_lat, ur_lat_ac, ll_lon, ll_lat, ll_lat_ac, lr_lon, lr_lat, lr_lat_ac, lines, samples, line, run, disk_path, p)
values ('X1', 15, 10, 10, 20, 10, 10, 15, 0, 0, 20, 0, 0, 200, 100, '7', '3', '/mars/images/tims/X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into tims_lpdaac (file_id, accurate_data, sensor, pt1_lon, pt1_lat, pt2_lon, pt2_lat, pt3_lon, pt3_lat, pt4_lon, pt4_lat, lines, samples, p)
values ('X1', true, 'TIMS', 15, 10, 20, 10, 20, 0, 15, 0, 200, 100, st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into tims_lpdaac_derived (file_id, type, show, disk_location) values ('X1', 'surface_temperature', 1, '/mars/images/tims/X1_surface_temperature.tif');
insert into venus_craters (crater_id, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into venus_craters_herrick (reference_num, p) values ('X1', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into viking (image_id, gif, gif_filepath) values ('004B04', 1, '/mars/images/viking/gifs/f004bxx/f004b04.gif');
insert into viking_geometry default values;
insert into viking_idx default values;
insert into viking_pgis_webmap (id, p) values ('004B04', st_geomfromtext('POLYGON((239.5 19.5,240.5 19.5,240.5 20.5,239.5 20.5,239.5 19.5))', 0));
insert into viking_proj (image_id, target_name) values ('X1', 'MARS');
insert into viking_proj_details (image_id, projection_name, line_projection_offset, scale, sample_projection_offset,
  center_lat_of_projection, center_lon_of_projection, pixel_resolution, lines, samples, minimum_latitude,
  maximum_latitude, minimum_longitude, maximum_longitude, center_radius)
values ('X1', 'SimpleCylindrical', 200, 20, -300, 0, 17.5, 3000, 200, 100, 0, 10, 15, 20, 3396190);
insert into viking_proj_footprints (image_id, image_path, p) values ('X1', '/mars/images/viking/proj/X1.tif', st_geomfromtext('POLYGON((15 0,15 10,20 10,20 0,15 0))', 0));
insert into wind (p) values (st_geomfromtext('POINT(15 5)', 0));

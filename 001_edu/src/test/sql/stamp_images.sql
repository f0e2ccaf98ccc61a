-- Sample images and frames for PointFetcher, ImageServer, the image lookups and the full-resolution tasks; the image
-- files are the ones that setup.sh makes under /mars.
insert into ctx (product_id, volume_id, spatial_summing, lines, line_samples,
  upper_left_longitude, upper_left_latitude_ac, upper_right_longitude, upper_right_latitude_ac,
  lower_left_longitude, lower_left_latitude_ac, lower_right_longitude, lower_right_latitude_ac, usage_note)
values ('P07_003763_1669_XN_13S044W', 'MROX_0042', 1, 200, 272, 315.9, -13.0, 316.3, -13.1, 315.8, -13.9, 316.2, -14.0, 'F');
insert into ctx_proj_details (product_id, disk_location, projection, line_projection_offset, sample_projection_offset,
  map_resolution, center_lat, center_lon, pixel_res, lines, samples, min_lon, max_lon, min_lat, max_lat)
values ('P07_003763_1669_XN_13S044W', '/mars/images/ctx/proj/P07_003763_1669_XN_13S044W.tif', 'PolarStereographic',
  -1000, 128, 592, 90, 0, 100, 200, 256, 350, 10, 88.0, 88.4);
insert into hirise (product_id, corner1_longitude, corner1_latitude, corner2_longitude, corner2_latitude,
  corner3_longitude, corner3_latitude, corner4_longitude, corner4_latitude)
values ('PSP_001334_2215_RED', 10.1, 41.0, 10.2, 41.0, 10.2, 41.2, 10.1, 41.2);
-- a trapezoid: the top edge (corners 3 and 4) is half as wide as the bottom one
insert into hirise_anaglyph (product_id, lines, samples, corner1_lon, corner1_lat, corner2_lon, corner2_lat,
  corner3_lon, corner3_lat, corner4_lon, corner4_lat, p)
values ('PSP_001334_2215_PSP_001612_2215', 400, 300, 20.0, 10.0, 20.2, 10.0, 20.15, 10.3, 20.05, 10.3,
  'POLYGON((20 10, 20.2 10, 20.15 10.3, 20.05 10.3, 20 10))');
insert into marsis_geom_hdr (geom_product_id, ls) values ('E_02154_SS3_TRK_CMP_M_G', 'LINESTRING(10 5, 11 6, 12 7)');
-- THEMIS framelets 0 (left out) to 2 of band 1, and one of band 2
insert into frmgeom (file_id, band_idx, framelet_id, point_id, lon, lat)
select 'I00816001', b, f, p, 40 + x + b, f * 0.1 + y
from (values (1), (2)) bands(b), generate_series(0, 2) f,
  (values ('LL', 0.0, 0.0), ('LR', 0.3, 0.0), ('UL', 0.0, 0.1), ('UR', 0.3, 0.1), ('CT', 0.15, 0.05)) pts(p, x, y)
where b = 1 or f = 1;
-- CornerFinder reads the THEMIS footprint at offset 2000: footprints with points along their edges
insert into themis_pgis_webmap (id, p)
select 'I' || lpad(n::text, 8, '0'), 'POLYGON((0 0, 0.5 0, 1 0, 1 1, 0.5 1, 0 1, 0 0))'
from generate_series(1, 2001) n;
-- the sample products of the file-scan mains (the files are made by setup.sh)
insert into moc (id, product_id, gif, instrument_name) values ('M0301113', 'M03/01113', 1, 'MOC-NA');
insert into hrsc (product_id, image_type, lines, line_samples, center_latitude, center_longitude, line_projection_offset,
  map_resolution, sample_projection_offset, map_projection_type, map_scale)
values ('H1022_0000_DT4', 'DT4', 64, 64, 0, 45, 64, 64, -32, 'SINUSOIDAL', 925);
insert into hrsc_pgis_webmap (product_id, p) values ('H1022_0000_DT4', 'POLYGON((44.5 0, 45.5 0, 45.5 1, 44.5 1, 44.5 0))');
-- THEMIS I00816001: its framelets above, a projected PBT and a thermal inertia product, in the public and team tables
insert into themis_pgis_webmap (file_id, id, p) values ('I00816001', 'I00816001', 'POLYGON((40 0, 40.6 0, 40.6 0.4, 40 0.4, 40 0))');
insert into themis_details (file_id, stage, start_time_et, has_ti_product, spatial_summing, product_creation_time)
values ('I00816001', 'BTR,PBT,TIN,', 1.0e8, true, 1, '2003-06-01');
insert into themis_details_public select * from themis_details;
insert into thmteam.themis_details (file_id, stagelist, start_time_et, spatial_summing, pgis_outline, product_modification_date)
values ('I00816001', 'BTR,PBT,', 1.0e8, 1, 'POLYGON((40 0, 40.6 0, 40.6 0.4, 40 0.4, 40 0))', '2003-06-01');
insert into thmteam.stage (file_id, stage, location, projection, samples, lines) values
  ('I00816001', 'BTR', '/mars/images/themis/I00816001_BTR.png', null, 32, 96),
  ('I00816001', 'PBT', '/mars/images/themis/I00816001_PBT.png', 'SIMPLE_CYLINDRICAL', 32, 96),
  ('I00816001', 'BWS2', '/mars/images/themis/I00816001_BWS2.png', 'SIMPLE_CYLINDRICAL', 32, 96);
insert into thmteam.projgeom (file_id, projection, ctr_lat, ctr_lon, scale, resolution, line_offset, sample_offset)
values ('I00816001', 'SIMPLE_CYLINDRICAL', 0.2, 40.3, 0.1, 240, 48, 16);
insert into mapgeom (file_id, framelet_id, point_id, lon, lat) select file_id, framelet_id, point_id, lon, lat from frmgeom;
insert into thmteam.frmgeom (file_id, band_idx, framelet_id, point_id, lon, lat) select file_id, band_idx, framelet_id, point_id, lon, lat from frmgeom;
insert into themis_thermal_inertia (image_id, northern_longitude, southern_longitude, western_longitude, eastern_longitude,
  file_path, lines, samples, map_projection, latitude_type, longitude_system, center_longitude, map_scale, map_resolution,
  line_projection_offset, sample_projection_offset, radius_ab, radius_c, min_value, max_value)
values ('I00816001', 0.4, 0.0, 319.4, 320.0, '/mars/images/themis/I00816001_TI.cub', 96, 32, 'SIMPLE_CYLINDRICAL',
  'PLANETOCENTRIC', '360', 40.3, 0.1, 240, 48, 16, 3396.19, 3376.2, 50, 800);
insert into thmpub.themis_details select * from thmteam.themis_details;
insert into thmpub.stage select * from thmteam.stage;
insert into thmpub.projgeom select * from thmteam.projgeom;
insert into thmpub.frmgeom select * from thmteam.frmgeom;

-- Sample rows of the stamp server's own tables, for the tests.
set client_min_messages = warning;
truncate jmars_name_id, jmars_layout, jmars_layer, jmars_versions, custom_stamps, jmars_stamp_offsets,
  jmars_user_preferences, stamp_server_stats cascade;

insert into jmars_layer (layer_id, type, advancedonly, options, citation, description, units, links, version, server, modified) values
  (1, 'map', false, '{day,ir}', 'Christensen et al.', 'THEMIS daytime infrared mosaic', 'DN', '{http://127.0.0.1/themis}', null, '{http://127.0.0.1/maps}', '2024-05-01 12:00:00'),
  (2, 'map', true, null, 'Future team', 'A layer for newer clients', null, null, '3.10', null, '2024-05-01 12:00:00'),
  (3, 'map', false, null, 'Robinson et al.', 'LROC WAC mosaic', null, null, null, null, '2025-01-01 00:00:00'),
  (4, 'graticule', false, null, null, 'Latitude and longitude lines', null, null, null, null, '2024-01-01 00:00:00'),
  (5, '3d', false, null, null, 'THEMIS mosaic on the shape model', null, null, null, null, '2024-01-01 00:00:00');

insert into jmars_layout (layout_id, parent_id, layer_id, name, weight) values
  (1, null, null, 'mars', 1), (2, 1, null, 'Imagery', 1), (3, 2, null, 'Global', 1), (4, 3, null, 'Infrared', 1),
  (5, 4, 1, 'THEMIS Day IR', 1), (6, 4, 2, 'Future Layer', 2),
  (7, null, null, 'moon', 2), (8, 7, null, 'Imagery', 1), (9, 8, null, 'Global', 1), (10, 9, null, 'Visible', 1),
  (11, 10, 3, 'LROC WAC', 1),
  (12, null, null, 'all', 9), (13, 12, null, 'Tools', 1), (14, 13, null, 'Grids', 1), (15, 14, null, 'Lines', 1),
  (16, 15, 4, 'Graticule', 1);
insert into jmars_layout (layout_id, parent_id, layer_id, name, weight, layergroup) values (17, 4, 5, 'THEMIS 3D', 3, '3d');

update jmars_layout set modified = '2024-01-01 00:00:00';

insert into jmars_name_id (name, layer_id) values ('Day IR', 1);

insert into jmars_versions values ('jmars', 'http://127.0.0.1/jmars/jmars.jar', '5.1.2', '.jar');

insert into custom_stamps (row_id, user_name, image_location) values
  (1001, 'stamp_user_a', '/mars/MS2/cs_data/stamp_user_a_1001.png'),
  (1002, 'stamp_user_b', '/mars/MS2/cs_data/stamp_user_b_1002.png');

-- The stamp server's own tables (PostgreSQL): the map-layer catalogue, product versions, per-user stamp offsets,
-- preferences and custom stamps, stamp query templates, full-resolution image tasks and request stats.
-- Re-runnable: each object is dropped first.
set client_min_messages = warning;

drop table if exists jmars_name_id, jmars_layout, jmars_layer cascade;
drop type if exists layer_path, names_and_bodies cascade;
drop function if exists getlatesttimestamp(text, text[]);

-- A layer of the catalogue. modified tells clients when to reload it.
create table jmars_layer (
  layer_id     serial primary key,
  type         text,
  advancedonly boolean not null default false,
  options      text[],
  citation     text,
  description  text,
  units        text,
  links        text[],
  version      text,
  server       text[],
  modified     timestamp not null default now()
);

-- The layout tree: a node without layer_id is a folder (body at the top, then category, subcategory, topic); a node
-- with layer_id is a layer's button under its folders. weight orders siblings.
create table jmars_layout (
  layout_id  serial primary key,
  parent_id  integer references jmars_layout,
  layer_id   integer references jmars_layer,
  name       text not null,
  weight     integer not null default 0,
  layergroup text not null default 'all',
  modified   timestamp not null default now()
);

-- Other names that a layer is looked up by.
create table jmars_name_id (
  name     text primary key,
  layer_id integer references jmars_layer
);

create type layer_path as (category text, topic text, body text, subcategory text,
  body_weight integer, cat_weight integer, sub_weight integer, top_weight integer, btn_weight integer);

-- The folders above a layout node, from the top: body, category, subcategory, topic; with their weights and the node's.
create function getpathwithweightfaster(node integer) returns layer_path language sql stable as $$
  with recursive up(parent_id, name, weight, depth) as (
    select parent_id, name, weight, 0 from jmars_layout where layout_id = node
    union all
    select l.parent_id, l.name, l.weight, up.depth + 1 from jmars_layout l join up on l.layout_id = up.parent_id
  ), path as (
    select array_agg(name order by depth desc) as n, array_agg(weight order by depth desc) as w from up where depth > 0
  )
  select (n[2], n[4], n[1], n[3], w[1], w[2], w[3], w[4], (select weight from up where depth = 0))::layer_path from path
$$;

create type names_and_bodies as (name text[], body text[]);

-- The names that a layer's buttons carry, and the bodies they stand under.
create function getnamesandbodies(layer integer) returns names_and_bodies language sql stable as $$
  select (array_agg(name order by layout_id), array_agg((getpathwithweightfaster(layout_id)).body order by layout_id))::names_and_bodies
  from jmars_layout where layer_id = layer
$$;

-- When the layers of a body (or of all bodies) in the given layer groups last changed.
create function getlatesttimestamp(body text, groups text[]) returns timestamp language sql stable as $$
  select max(greatest(l.modified, y.modified)) from jmars_layer l join jmars_layout y on y.layer_id = l.layer_id
  where (getpathwithweightfaster(y.layout_id)).body in (lower(body), 'all') and y.layergroup = any(groups)
$$;

drop table if exists jmars_versions;
create table jmars_versions (
  jmars_product  text primary key,
  product_url    text,
  version        text,
  file_extension text
);

drop table if exists custom_stamps;
create table custom_stamps (
  row_id         bigserial primary key,
  user_name      text not null,
  image_location text,
  status         char(1)
);

drop table if exists jmars_stamp_offsets;
create table jmars_stamp_offsets (
  stamp_id    text not null,
  user_id     text not null,
  offset_x    double precision,
  offset_y    double precision,
  update_time timestamp,
  body        text,
  instrument  text
);

drop table if exists jmars_user_preferences;
create table jmars_user_preferences (
  user_name  text not null,
  body       text not null,
  layer_type text not null,
  layer_name text not null,
  pref_key   text not null,
  pref_value text
);

drop table if exists jmars_stamp_template_fields, jmars_stamp_query_templates;
create table jmars_stamp_query_templates (
  id               serial primary key,
  user_name        text not null,
  instrument       text not null,
  category         text,
  name             text,
  description      text,
  color_expression text,
  color_min        text,
  color_max        text,
  color_colors     text,
  color_values     text,
  color_interp     text,
  order_column     text,
  order_direction  boolean
);

create table jmars_stamp_template_fields (
  template_id integer references jmars_stamp_query_templates,
  field_name  text not null,
  min_val     text,
  max_val     text
);

-- A full-resolution image request and the batch job that builds it (sizes in bytes, times in ms).
drop table if exists stamp_task;
create table stamp_task (
  id                 bigserial primary key,
  stamp_id           text,
  task_name          text,
  instrument         text,
  user_name          text,
  user_host          text,
  processing_host    text,
  filename           text,
  current_status     text,
  finished           boolean not null default false,
  ready_for_download boolean not null default false,
  start_time         timestamp not null default now(),
  last_time          timestamp,
  elapsed_time       bigint,
  client_requests    integer not null default 0,
  server_updates     integer not null default 0,
  transfer_time      bigint,
  translate_time     bigint,
  addo_time          bigint,
  original_size      bigint,
  translated_size    bigint,
  addo_size          bigint
);

-- One row a request to the stamp server (StatTracker).
drop table if exists stamp_server_stats;
create table stamp_server_stats (
  id          serial primary key,
  servlet     text,
  query       text,
  remote_addr text,
  internal    boolean,
  start_time  timestamp,
  end_time    timestamp,
  duration_ms bigint,
  error       boolean
);

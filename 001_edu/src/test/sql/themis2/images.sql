-- A MOC frame (its id as the index writes it, with a slash) and a Viking frame, for PointFetcher's tests.
insert into moc_idx values ('M03/01113', 301);
insert into moc_geometry values ('M03/01113', 44.2, -13.1, 44.0, -13.1, 44.2, -13.5, 44.0, -13.5, 0);
insert into viking_idx values ('004B04', 4);
insert into viking_geometry values ('004B04', 120.5, 20.5, 119.5, 20.5, 120.5, 19.5, 119.5, 19.5);

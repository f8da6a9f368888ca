create sequence if not exists test_id_seq;
create table if not exists test (id bigint default nextval('test_id_seq') primary key, test varchar, guid varchar);

/* Esquema do banco SERIES (Firebird 3), lido por Entidades.ConCliente e Entidades.ConUserSeries */
create table cliente (idcliente integer not null primary key, nome varchar(255), iniciocontrato date,
  nlicencas integer, fimatual date, status integer);
create table usuario (idusuario integer not null primary key, idcliente integer, login varchar(255),
  senha varchar(255), nivel integer, fingerprint blob sub_type text, status integer);
create table administrador (idadmin integer not null primary key, login varchar(255), senha varchar(255),
  status integer);
create table logDeUso (chave integer, simulacao blob sub_type text, data date);
create table alteraUsuario (idadmin integer, idusuario integer, tipo integer, campo integer, data date,
  antigo blob sub_type text, novo blob sub_type text, fingerprint blob sub_type text);
create table alteracliente (idadmin integer, idcliente integer, tipo integer, data date, campo integer,
  antigo blob sub_type text, novo blob sub_type text, fingerprint blob sub_type text);

create generator gen_cliente;
create generator gen_usuario;
create generator gen_administrador;

set term ^ ;
create trigger cliente_bi for cliente before insert as
begin
  if (new.idcliente is null or new.idcliente = 0) then new.idcliente = gen_id(gen_cliente, 1);
end^
create trigger usuario_bi for usuario before insert as
begin
  if (new.idusuario is null or new.idusuario = 0) then new.idusuario = gen_id(gen_usuario, 1);
end^
create trigger administrador_bi for administrador before insert as
begin
  if (new.idadmin is null or new.idadmin = 0) then new.idadmin = gen_id(gen_administrador, 1);
end^
set term ; ^
commit;

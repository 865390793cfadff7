# Tags name the players of one command: t target, r requester, m mover, o the player moved to, b both
tag @a remove tpaw.t
tag @a remove tpaw.r
tag @a remove tpaw.m
tag @a remove tpaw.o
tag @a remove tpaw.b

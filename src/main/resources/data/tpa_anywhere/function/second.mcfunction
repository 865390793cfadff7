scoreboard players set #tick tpaw.tmp 0
scoreboard players remove @a[scores={tpaw.rcd=1..}] tpaw.rcd 1
scoreboard players remove @a[scores={tpaw.tcd=1..}] tpaw.tcd 1
scoreboard players remove @a[scores={tpaw.exp=1..}] tpaw.exp 1
execute as @a[scores={tpaw.exp=..0,tpaw.to=1..}] run function tpa_anywhere:expire

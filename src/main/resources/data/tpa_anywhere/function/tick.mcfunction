execute as @a unless score @s tpaw.key matches 10.. run function tpa_anywhere:new
execute as @a[scores={tpaw.left=1..}] run function tpa_anywhere:joined
# A trigger is locked once used; unlocking it every tick keeps /trigger working
scoreboard players enable @a tpa
scoreboard players enable @a tpahere
scoreboard players enable @a tpaccept
scoreboard players enable @a tpdeny
scoreboard players enable @a tpcancel
scoreboard players enable @a tpatoggle
execute as @a[scores={tpa=1..}] run function tpa_anywhere:request {t:"tpa",here:0}
execute as @a[scores={tpahere=1..}] run function tpa_anywhere:request {t:"tpahere",here:1}
execute as @a[scores={tpaccept=1..}] run function tpa_anywhere:accept
execute as @a[scores={tpdeny=1..}] run function tpa_anywhere:deny
execute as @a[scores={tpcancel=1..}] run function tpa_anywhere:cancel
execute as @a[scores={tpatoggle=1..}] run function tpa_anywhere:toggle
execute as @a[scores={tpaw.dest=1..}] run function tpa_anywhere:wait
scoreboard players add #tick tpaw.tmp 1
execute if score #tick tpaw.tmp matches 20.. run function tpa_anywhere:second

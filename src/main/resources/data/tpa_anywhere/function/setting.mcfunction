$tellraw @s [" $(k) = ",{"score":{"name":"#$(k)","objective":"tpaw.cfg"},"color":"aqua"},{"text":"   /scoreboard players set #$(k) tpaw.cfg <value>","color":"gray"}]
